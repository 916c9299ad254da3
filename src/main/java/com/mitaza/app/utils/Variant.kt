package com.mitaza.app.utils

sealed class Variant {
    object FirstVariant : Variant()
    object SecondVariant : Variant()
}
