/*
 * Asset pack names, spelled like the strings getPack returns.
 */
package com.lordedex.utils

enum class PackName {
    kavanathalev_asset_pack,
    klilatyofisfard_asset_pack,
    klilatyofiashkenaz_asset_pack
}
