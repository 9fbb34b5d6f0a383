package com.ralbetec.jalnoren.bbnetwork.cache;

import com.google.gson.reflect.TypeToken;

import java.util.List;

//缓存条目集合的类型，供Gson解析使用
class CacheEntryListType extends TypeToken<List<CacheEntry>> {
}
