/*
 * A StringFilter for put. A value passes only when it is non-null and BookMetadata.parseDate
 * returns non-null for its trimmed text.
 */
package unnamed;

/**
 * Keeps an entry's date only when it reads as a date (a year, year-month, a full date or time).
 */
public final class DateConverter implements StringFilter {
    public DateConverter(CrashConfig parser, String text) {
    }

    @Override
    public boolean accept(String value) {
        return value != null && BookMetadata.parseDate(value.trim()) != null;
    }
}
