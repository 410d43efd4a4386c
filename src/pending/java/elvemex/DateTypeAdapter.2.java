package elvemex;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class DateTypeAdapter implements ValueDeserializer<Date>, ValueSerializer {
    private final DateFormat usFormat;
    private final DateFormat localFormat;

    @Override
    public Object deserialize(ValueObject valueObject, Type type, ItemMarker valueMarker) throws ValueParseException {
        return this.deserializeDate(valueObject, type, valueMarker);
    }

    DateTypeAdapter() {
        // Style 2 is DateFormat.MEDIUM for both date and time.
        this(DateFormat.getDateTimeInstance(2, 2, Locale.US),
            DateFormat.getDateTimeInstance(2, 2));
    }

    DateTypeAdapter(String datePattern) {
        this(new SimpleDateFormat(datePattern, Locale.US),
            new SimpleDateFormat(datePattern));
    }

    public DateTypeAdapter(int dateStyle, int timeStyle) {
        this(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US),
            DateFormat.getDateTimeInstance(dateStyle, timeStyle));
    }

    DateTypeAdapter(DateFormat enUsFormat, DateFormat localFormat) {
        this.usFormat = enUsFormat;
        this.localFormat = localFormat;
    }

    public ValueObject serialize(Date src, Type typeOfSrc, SerializationContext context) {
        // DateFormat is not thread-safe, so every use of either format is guarded by the single
        // localFormat lock.
        synchronized (localFormat) {
            // Output always uses the US format, so the serialized text does not depend on the
            // device locale.
            String dateFormatAsString = usFormat.format(src);
            return new ValueString(dateFormatAsString);
        }
    }

    public Date deserializeDate(ValueObject json, Type typeOfT, ItemMarker context) throws ValueParseException {
        // A null value also fails this check and gets the same exception.
        if (!(json instanceof ValueString)) {
            throw new ValueParseException("The date should be a string value");
        } else {
            Date date = this.parseDate(json);
            // Exact class comparison: only these three target types are accepted; any other type
            // throws.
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

    /**
     * Parsers are tried in order: local format, US format, then DateParser from position 0. The
     * first success wins.
     */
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
                // Only the last parser's failure is kept as the cause; the two earlier
                // ParseExceptions are discarded.
                throw new ServiceException(json.getAsString(), e);
            }
        }
    }

    public String toString() {
        return DateTypeAdapter.class.getSimpleName() + '(' + localFormat.getClass().getSimpleName() + ')';
    }
}
