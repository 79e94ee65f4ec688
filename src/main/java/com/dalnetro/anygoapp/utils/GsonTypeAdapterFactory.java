package com.dalnetro.anygoapp.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Gson 类型适配器工厂
 * 用容错适配器包装原始适配器，解析异常时跳过当前节点并返回 null
 */
public class GsonTypeAdapterFactory implements TypeAdapterFactory {

    /**
     * 创建适配器：获取原始适配器并用自定义逻辑包装
     */
    @SuppressWarnings("unchecked")
    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // 核心：获取原始 Gson 为该类型生成的默认适配器（保证基础解析功能）
        final TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(this, typeToken);

        // 委派给原始 Gson 适配器，并捕获解析异常（防止整个解析流程崩溃）
        return (TypeAdapter<T>) new NullOnErrorTypeAdapter(delegateAdapter);
    }
}
