package net.galrorel.hoteltv.ui.player

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import java.util.Locale

/**
 * Codec comparator that orders software decoders (c2.android.*, OMX.google.*)
 * after all other decoders.
 */
internal class CodecPriorityComparator : Comparator<MediaCodecInfo> {
    override fun compare(o1: MediaCodecInfo, o2: MediaCodecInfo): Int {
        fun isSwPrefix(name: String): Boolean {
            val n = name.lowercase(Locale.ROOT)
            return n.startsWith("c2.android.") || n.startsWith("omx.google.")
        }
        
        val sw1 = if (isSwPrefix(o1.name)) 1 else 0
        val sw2 = if (isSwPrefix(o2.name)) 1 else 0
        
        // Software codecs sort last
        return compareValues(sw1, sw2)
    }
}
