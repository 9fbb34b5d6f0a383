package com.ralbetec.jalnoren.bbnetwork.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

//键值表的类型，供Gson解析使用
class MapTypeToken extends TypeToken<Map<String, Object>> {
}
