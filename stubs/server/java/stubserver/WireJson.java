package stubserver;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns a plain JSON object into one of the project's Wire messages: each key names a
 * {@code @ProtoField} of the message class, set on the message's Builder; nested objects become
 * nested messages, arrays repeated fields (element type from the field's generic type), enums are
 * given by name. Unknown keys are an error, so a typo in the data folder shows at once.
 */
final class WireJson {

    private WireJson() {
    }

    static <M extends Message> M build(Class<M> type, Map<String, Object> json) throws ReflectiveOperationException {
        Class<?> builderType = Class.forName(type.getName() + "$Builder", true, type.getClassLoader());
        Object builder = builderType.getConstructor().newInstance();
        for (Map.Entry<String, Object> e : json.entrySet()) {
            Field field;
            try {
                field = type.getField(e.getKey());
            } catch (NoSuchFieldException ex) {
                field = null;
            }
            if (field == null || field.getAnnotation(ProtoField.class) == null) {
                throw new IllegalArgumentException(type.getSimpleName() + " has no field " + e.getKey());
            }
            builderType.getField(e.getKey()).set(builder, value(field.getGenericType(), e.getValue()));
        }
        return type.cast(builderType.getMethod("build").invoke(builder));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object value(Type type, Object v) throws ReflectiveOperationException {
        if (v == null) return null;
        if (type instanceof ParameterizedType) {
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            List<Object> out = new ArrayList<>();
            for (Object e : Json.list(v)) out.add(value(element, e));
            return out;
        }
        Class<?> c = (Class<?>) type;
        if (c == String.class) return String.valueOf(v);
        if (c == Boolean.class) return v;
        if (c == Integer.class) return ((Number) v).intValue();
        if (c == Long.class) return ((Number) v).longValue();
        if (c == Double.class) return ((Number) v).doubleValue();
        if (c == Float.class) return ((Number) v).floatValue();
        if (c.isEnum()) return Enum.valueOf((Class<Enum>) c, (String) v);
        if (Message.class.isAssignableFrom(c)) return build((Class<Message>) c, Json.map(v));
        throw new IllegalArgumentException("unsupported field type " + c.getName());
    }
}
