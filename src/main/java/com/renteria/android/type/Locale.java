package com.renteria.android.type;

public enum Locale {
    en, cn, tw, hk, id, th, my, sg,
    ind, // 印度
    ph, // 菲律宾
    vn, // 越南
    me, // 中东
    en_us; // 美国
}
