/*
 * Retrofit asks this factory for a response converter for each method. It claims only Jackson
 * subclasses and parses the whole body text with JacksonParser.
 */
package com.cytelix.game.retrofit2.converter.jackson;

import com.cytelix.game.jackson.Jackson;
import com.cytelix.game.jackson.JacksonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 把返回的 JSON 解析成 Jackson 子类；JacksonParser 同时把它登记进 JacksonManager
 */
public class JacksonsConverterFactory extends Converter.Factory {
    public static Converter.Factory create() {
        return new JacksonsConverterFactory();
    }

    private JacksonsConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Class<?> clazz = getRawType(type);
        // Null tells Retrofit to fall through to other converter factories for any other type.
        if (!Jackson.class.isAssignableFrom(clazz)) {
            return null;
        }
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    return JacksonParser.parser(value.string(), clazz);
                } catch (IOException e) {
                    // I/O errors pass through unchanged, while parse and other failures are
                    // wrapped, so callers only ever see IOException. The finally block closes the
                    // body in either case.
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                } finally {
                    value.close();
                }
            }
        };
    }
}
