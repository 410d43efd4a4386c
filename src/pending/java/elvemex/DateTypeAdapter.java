/*
 * Converts dates two ways: the outer converter maps any Date to its epoch milliseconds and back,
 * and Formatted turns dates into strings and parses them back. Formatted keeps a US-locale format
 * and a default-locale format. serialize writes with the US one, while parsing tries the
 * default-locale format, then the US one, then DateParser from position 0. Both hold the lock on
 * localFormat because DateFormat instances are not thread-safe.
 */
package elvemex;

import java.lang.reflect.Type;
import java.util.Locale;
import java.text.SimpleDateFormat;
import java.text.ParsePosition;
import java.text.ParseException;
import java.text.DateFormat;
import java.sql.Timestamp;
import java.util.Date;

public final class DateTypeAdapter implements ObjectConverter, ConverterFactory {
    @Override
    public final Object serialize(Object value) {
        // value must be a Date; any other type throws ClassCastException, and null throws
        // NullPointerException.
        long time = ((Date) value).getTime();
        return time;
    }

    @Override
    public final Object deserialize(Object value, Type type) {
        // value must be a boxed Long holding epoch milliseconds.
        Date date = new Date(((Long) value).longValue());
        return date;
    }

    @Override
    public final boolean supports(Class<?> aClass) {
        // Accepts Date and its subclasses, such as java.sql.Timestamp.
        return Date.class.isAssignableFrom(aClass);
    }

    static final class Formatted implements ValueDeserializer<Date>, ValueSerializer {
        private final DateFormat usFormat;
        private final DateFormat localFormat;

        @Override
        public Object deserialize(ValueObject valueObject, Type type, ItemMarker valueMarker) throws ValueParseException {
            return this.deserializeDate(valueObject, type, valueMarker);
        }

        Formatted() {
            // Style 2 is DateFormat.MEDIUM for both the date and the time.
            this(DateFormat.getDateTimeInstance(2, 2, Locale.US),
                DateFormat.getDateTimeInstance(2, 2));
        }

        Formatted(String datePattern) {
            this(new SimpleDateFormat(datePattern, Locale.US),
                new SimpleDateFormat(datePattern));
        }

        public Formatted(int dateStyle, int timeStyle) {
            this(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US),
                DateFormat.getDateTimeInstance(dateStyle, timeStyle));
        }

        Formatted(DateFormat enUsFormat, DateFormat localFormat) {
            this.usFormat = enUsFormat;
            this.localFormat = localFormat;
        }

        public ValueObject serialize(Date src, Type typeOfSrc, SerializationContext context) {
            synchronized (localFormat) {
                String dateFormatAsString = usFormat.format(src);
                return new ValueString(dateFormatAsString);
            }
        }

        public Date deserializeDate(ValueObject json, Type typeOfT, ItemMarker context) throws ValueParseException {
            // Non-string values are rejected with ValueParseException.
            if (!(json instanceof ValueString)) {
                throw new ValueParseException("The date should be a string value");
            } else {
                Date date = this.parseDate(json);
                // Compares exact types, so a Date subclass other than these two throws
                // IllegalArgumentException.
                if (typeOfT == Date.class) {
                    return date;
                } else if (typeOfT == Timestamp.class) {
                    return new Timestamp(date.getTime());
                } else if (typeOfT == java.sql.Date.class) {
                    return new java.sql.Date(date.getTime());
                } else {
                    throw new IllegalArgumentException(this.getClass() + " cannot deserialize to " + typeOfT);
                }
            }
        }

        private Date parseDate(ValueObject json) {
            synchronized (localFormat) {
                try {
                    return localFormat.parse(json.getAsString());
                } catch (ParseException e) {
                }

                try {
                    return usFormat.parse(json.getAsString());
                } catch (ParseException e) {
                }

                try {
                    return DateParser.parse(json.getAsString(), new ParsePosition(0));
                } catch (ParseException e) {
                    // Reached only when all three parsers fail. It wraps the final ParseException
                    // together with the raw string.
                    throw new ServiceException(json.getAsString(), e);
                }
            }
        }

        public String toString() {
            // Names the local format's class, for example "Formatted(SimpleDateFormat)".
            return Formatted.class.getSimpleName() + '(' + localFormat.getClass().getSimpleName() + ')';
        }
    }
}
