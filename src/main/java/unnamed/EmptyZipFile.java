package unnamed;

/**
 * Stands for a book file that could not be opened: it holds no entries (no archive).
 */
public final class EmptyZipFile extends ZipFile2 {
}
