package com.melralor.myservices.module

/*
    A list of keys for elements that are added by the host application in the json configuration.
  */
enum class CustomKey {
    /**
     * The constant's name string is the configuration key, so renaming it changes the lookup.
     */
    sourceId
}
