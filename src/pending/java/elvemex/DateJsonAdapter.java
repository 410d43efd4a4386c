/*
 * A type adapter that reads and writes java.util.Date as text. Reading accepts a JSON null, or a
 * string tried against three formats in turn. Writing always uses the US medium date-time format,
 * which the second parse attempt accepts.
 */
package elvemex;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

public final class DateJsonAdapter extends TypeAdapter {
    /**
     * Matches only the exact raw type Date; subclasses get null and fall through to other
     * factories.
     */
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(
                JsonMapper gson, TypeToken<T> type) {
            return type.getRawType() == Date.class ? (TypeAdapter<T>) new DateJsonAdapter() : null;
        }
    };

    /**
     * DateFormat instances are not thread-safe, which is why parse and writeDate, the two methods
     * that share these formats, are synchronized.
     */
    private final DateFormat localFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    private final DateFormat usFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US);

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        this.writeDate(writer, (Date) value);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readDate(reader);
    }

    public Date readDate(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String json = in.nextString();
        return parse(json);
    }

    // Tries the local format, then the US format, then ISO 8601
    private synchronized Date parse(String json) {
        try {
            return localFormat.parse(json);
        } catch (ParseException ignored) {
        }
        try {
            return usFormat.parse(json);
        } catch (ParseException ignored) {
        }

        try {
            // Text matching none of the three formats throws ServiceException, which carries the
            // original string.
            return ISO8601Utils.parse(json, new ParsePosition(0));
        } catch (ParseException e) {
            throw new ServiceException(json, e);
        }
    }

    /**
     * Null is written as JSON null; otherwise the US format is used, so the output does not depend
     * on the device locale.
     */
    public synchronized void writeDate(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        String dateFormat = usFormat.format(value);
        out.value(dateFormat);
    }
}
