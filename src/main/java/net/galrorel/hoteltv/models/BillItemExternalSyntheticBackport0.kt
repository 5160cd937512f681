package net.galrorel.hoteltv.models
