/*
 * Static helpers for book metadata, all working on Bundles: loading a cover bitmap sized from a dp
 * height, parsing ISO-style date text, reading key=value property files, building field
 * descriptors, and turning a set of field Bundles into display entries. Each field Bundle carries
 * "name", "datatype", "multiValued" and an optional "format", as createFieldDescriptor writes
 * them, plus a "values" array of Bundles that getValues flattens to strings. buildDisplayBundle
 * ties these together. It reads values through getValues, formats dates with parseDate, adds
 * fallback title and creator entries, and adds a reading-progress entry. loadEntityProperties
 * reads its user override file from the folder getStoragePath picks.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kpw.ebook.lookup.R;

public abstract class BookMetadata {
	/** The app's own folder names in its storage (covers, databases, fonts, ...): no user folder may be one of them. */
	public static final List reservedFolders = Arrays.asList(new String[] { "cover", "coverUser", "current", "db", "font", "offline", "theme", "dictionary", "mimetype", "entity", "tag" });

	/** The image files looked for beside a book as its cover: <book name>.jpeg, .jpg, .png. */
	public static final List SUPPORTED_EXTENSIONS = Arrays.asList(new String[] { "jpeg", "jpg", "png" });

	/**
	 * Returns null when path is null. sizeIndex must be a valid index into
	 * LayoutConstants.COVER_SIZES.
	 */
	public static final Bitmap loadCover(Context ctx, int sizeIndex, String path, BundleKeyProvider noCache, BundleKeyProvider unused) {
		// A null path gives a null bitmap without touching resources.
		if (path != null) {
			float density = ctx.getResources().getDisplayMetrics().density;
			// The size table holds dp heights, converted to pixels with the display density. For
			// example, an entry of 120 at density 2.0 gives 240, and the second size passed below
			// is 4 × 240 / 3 = 320.
			int height = Math.round((float) TlsSpec.COVER_SIZES[sizeIndex] * density);
			File coverFile = new File(path);
			// From API 28 (P) a FileSource flagged 0 goes first; on older versions that slot is
			// null. The FileSource flagged 1 is always passed second.
			return Collections2.decodeScaled(ctx, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new FileSource(coverFile, (byte) 0) : null, new FileSource(coverFile, (byte) 1), height,
					(int) (4.0f * (float) height / 3.0f), noCache, unused);
		} else {
			return null;
		}
	}

	/**
	 * Picks a SimpleDateFormat pattern from the text length alone, not its content. Any text that
	 * does not match the chosen pattern fails to parse and gives null.
	 */
	public static final Date parseDate(String date) {
		if (date != null) {
			String format;
			try {
				int length = date.length();
				// The thresholds run from longest to shortest, so each length falls into exactly
				// one pattern. Text shorter than 7 characters is read as a year.
				if (length >= 31) {
					format = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ";
				} else if (length >= 28) {
					format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
				} else if (length >= 26) {
					format = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS";
				} else if (length >= 24) {
					format = "yyyy-MM-dd'T'HH:mm:ssZ";
				} else if (length >= 23) {
					format = "yyyy-MM-dd'T'HH:mm:ss.SSS";
				} else if (length >= 19) {
					format = "yyyy-MM-dd'T'HH:mm:ss";
				} else if (length >= 16) {
					format = "yyyy-MM-dd'T'HH:mm";
				} else if (length >= 13) {
					format = "yyyy-MM-dd'T'HH";
				} else if (length >= 10) {
					format = "yyyy-MM-dd";
				} else if (length >= 7) {
					format = "yyyy-MM";
				} else {
					format = "yyyy";
				}
				// A 25-character value with seconds and a "+hh:mm" offset picks the "ssZ" pattern.
				// The char at length − 3 is then the offset's colon, so removing it leaves
				// "+hhmm", which Z accepts.
				StringBuilder dateBuff = new StringBuilder(date);
				// drop the colon of a "+hh:mm" zone offset
				if (length >= 24 && dateBuff.charAt(length - 3) == ':') {
					dateBuff.replace(length - 3, length - 2, "");
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
				return dateFormat.parse(dateBuff.toString());
			} catch (Throwable e) {
				return null;
			}
		}
		return null;
	}

	public static StorageFile openDocument(Context context, String docSrc) {
		StorageFile doc = new StorageFile(context, docSrc);
		// A missing document gives null, so callers only ever get a StorageFile whose exists flag
		// was true.
		if (!doc.exists) {
			return null;
		}
		return doc;
	}

	/**
	 * Builds a Bundle keyed by field name, with one entry for each field in bookProperties whose
	 * name is in sourceFieldNames; a null sourceFieldNames lets every field through. Each entry
	 * holds "displayName" and "value", plus "valueRaw" for numbers and "imageId" for ratings. A
	 * field is formatted by the first of these that fits: name timestamp/lastOpened, date,
	 * language, multi-valued, bool, text/rating, otherwise a number. Fields with no values array
	 * get no entry.
	 */
	public static Bundle buildDisplayBundle(HostActivity context, Bundle bookProperties, String[] sourceFieldNames) {
		Bundle value;
		String displayValue;
		String rawValue;
		ArrayList<Bundle> metaFields = null;
		Bundle pagesField = null;
		Bundle pageField = null;
		if (bookProperties != null) {
			if (!bookProperties.isEmpty()) {
				metaFields = new ArrayList<>();
				// Field Bundles are visited in keySet order. The key is ignored; each field is
				// identified by its own "name".
				for (String key : bookProperties.keySet()) {
					metaFields.add(bookProperties.getBundle(key));
				}
			}
		}
		Bundle bundle = new Bundle();
		List sourceFields = null;
		if (sourceFieldNames != null) {
			sourceFields = Arrays.asList(Arrays.copyOf(sourceFieldNames, sourceFieldNames.length));
		}
		if (metaFields != null && !metaFields.isEmpty()) {
			Iterator<Bundle> it = metaFields.iterator();
			while (it.hasNext()) {
				Bundle metaField = it.next();
				String metaFieldName = metaField.getString("name");
				if (sourceFields == null || sourceFields.contains(metaFieldName)) {
					String[] values = getValues(metaField);
					rawValue = null;
					if (values != null) {
						String name = metaField.getString("name");
						String format = metaField.getString("format");
						String datatype = metaField.getString("datatype");
						// These hold epoch milliseconds as text and are shown as a locale date.
						// Non-numeric text is left as it was.
						if ("timestamp".equals(name) || "lastOpened".equals(name)) {
							displayValue = values[0];
							try {
								Date date = new Date(Long.parseLong(displayValue));
								displayValue = DateFormat.getDateInstance().format(date);
							} catch (Throwable ignored) {
							}
						} else if ("date".equals(name) || "date".equals(format)) {
							displayValue = values[0];
							Date parsedDate = parseDate(displayValue);
							if (parsedDate != null) {
								displayValue = DateFormat.getDateInstance().format(parsedDate);
							}
						} else if ("language".equals(name)) {
							ArrayList<String> languageList = new ArrayList<>();
							for (String languageName : values) {
								if (languageName != null) {
									// split on '-' or '_' and drop trailing empty parts
									Pattern separatorPattern = Pattern.compile("[-_]");
									Matcher matcher = separatorPattern.matcher(languageName);
									List parts;
									if (!matcher.find()) {
										parts = Collections.singletonList(languageName);
									} else {
										ArrayList<String> found = new ArrayList<>(10);
										int start = 0;
										do {
											found.add(languageName.substring(start, matcher.start()));
											start = matcher.end();
										} while (matcher.find());
										found.add(languageName.substring(start));
										parts = found;
									}
									Collection nonEmptyParts = Collections.emptyList();
									ListIterator partIterator = parts.listIterator(parts.size());
									while (partIterator.hasPrevious()) {
										if (((String) partIterator.previous()).length() != 0) {
											nonEmptyParts = parts.subList(0, partIterator.nextIndex() + 1);
											break;
										}
									}
									String[] languageCodes = (String[]) nonEmptyParts.toArray(new String[0]);
									String language = languageCodes[0];
									String country = languageCodes.length > 1 ? languageCodes[1] : "";
									// Three-letter codes are swapped for their mapped code when
									// LanguageCodes.codeMap has them. ensureLoaded runs first so
									// the map is filled before the lookup.
									if (language.length() == 3) {
										LanguageCodes.ensureLoaded();
										if (LanguageCodes.codeMap.containsKey(language)) {
											language = (String) LanguageCodes.codeMap.get(language);
										}
									}
									languageList.add(new Locale(language, country, "").getDisplayLanguage());
								}
							}
							String valueSeparator = context.getString(R.string.kpw_ebook_activity_label_valueSeparator);
							StringBuilder sb = new StringBuilder();
							// index only decides whether a separator goes before the label, so the
							// first label has none.
							int index = 0;
							for (String languageLabel : languageList) {
								int nextIndex = index + 1;
								if (index > 0) {
									sb.append(valueSeparator);
								}
								sb.append(languageLabel);
								index = nextIndex;
							}
							displayValue = sb.toString();
						} else if (metaField.getBoolean("multiValued")) {
							String valueSeparator = context.getString(R.string.kpw_ebook_activity_label_valueSeparator);
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < values.length; i++) {
								if (i > 0) {
									sb.append(valueSeparator);
								}
								sb.append(values[i]);
							}
							displayValue = sb.toString();
						} else if ("bool".equals(datatype)) {
							// The text is read with Boolean.parseBoolean, so anything other than
							// "true" (ignoring case) shows the false label.
							displayValue = context.getString(Boolean.parseBoolean(values[0]) ? R.string.kpw_ebook_activity_label_booleanTrue : R.string.kpw_ebook_activity_label_booleanFalse);
						} else if ("text".equals(datatype) || "rating".equals(format)) {
							displayValue = values[0];
						} else {
							displayValue = values[0];
							try {
								Number numberValue;
								if ("int".equals(datatype)) {
									numberValue = Long.parseLong(displayValue);
								} else {
									numberValue = Double.parseDouble(displayValue);
								}
								displayValue = NumberFormat.getInstance().format(numberValue);
							} catch (Throwable ignored) {
							}
							rawValue = values[0];
						}
					} else {
						displayValue = null;
					}
					if (displayValue != null) {
						value = new Bundle();
						String displayName = metaField.getString("displayName");
						// Without an explicit displayName, the label comes from NameFormat applied
						// to the field name.
						if (displayName == null) {
							String nameStr = metaField.getString("name");
							displayName = NameFormat.INSTANCE.format(nameStr);
						}
						value.putString("displayName", displayName);
						bundle.putBundle(metaFieldName, value);
						int imageId;
						// A rating of 1 to 10 indexes STAR_IMAGES at rating − 1. Below 1 it gets
						// the half-star drawable and above 10 the five-stars drawable. Non-integer
						// text leaves imageId at 0, which is still stored. Fields not formatted as
						// rating use −1, so no imageId is stored for them.
						if ("rating".equals(metaField.getString("format"))) {
							imageId = 0;
							try {
								int rating = Integer.parseInt(displayValue);
								if (rating < 1) {
									imageId = R.drawable.kpw_ebook_0_half_star;
								} else if (rating > 10) {
									imageId = R.drawable.kpw_ebook_5_stars;
								} else {
									imageId = TlsSpec.STAR_IMAGES[rating - 1];
								}
							} catch (Throwable ignored) {
							}
						} else {
							imageId = -1;
						}
						if (imageId >= 0) {
							value.putInt("imageId", imageId);
						}
						if (displayValue != null) {
							value.putString("value", displayValue);
							if (rawValue != null) {
								value.putString("valueRaw", rawValue);
							}
							// pages and page are kept so the progress entry can be computed after
							// the loop, once both are known.
							if ("pages".equals(metaFieldName)) {
								pagesField = metaField;
							} else if ("page".equals(metaFieldName)) {
								pageField = metaField;
							}
						}
					}
				}
			}
		}
		// Missing title or creator get a placeholder entry only when the filter would have allowed
		// that field.
		if (!bundle.containsKey("title") && (sourceFields == null || sourceFields.contains("title"))) {
			Bundle titleValue = new Bundle();
			titleValue.putString("value", context.getString(R.string.kpw_ebook_activity_label_noTitle));
			titleValue.putString("displayName", NameFormat.INSTANCE.format("title"));
			bundle.putBundle("title", titleValue);
		}
		if (!bundle.containsKey("creator") && (sourceFields == null || sourceFields.contains("creator"))) {
			Bundle creatorValue = new Bundle();
			creatorValue.putString("value", context.getString(R.string.kpw_ebook_activity_label_noAuthor));
			creatorValue.putString("displayName", NameFormat.INSTANCE.format("creator"));
			bundle.putBundle("creator", creatorValue);
		}
		// Progress is page ÷ pages shown as a whole percent. For example, page 45 of 180 gives
		// 0.25, shown as "25%". It is skipped when either is not a number or pages is not above
		// zero.
		if (pagesField != null && pageField != null) {
			String[] pagesValues = getValues(pagesField);
			String pageCountText = pagesValues[0];
			String[] pageValues = getValues(pageField);
			String pageText = pageValues[0];
			Float pageCountFloat = null;
			try {
				pageCountFloat = Float.parseFloat(pageCountText);
			} catch (Throwable ignored) {
			}
			Float pageFloat = null;
			try {
				pageFloat = Float.parseFloat(pageText);
			} catch (Throwable ignored) {
			}
			if (pageCountFloat != null && pageCountFloat.floatValue() > 0.0f && pageFloat != null) {
				NumberFormat percentFormat = NumberFormat.getPercentInstance();
				percentFormat.setMaximumFractionDigits(0);
				String progressStr = percentFormat.format(pageFloat.floatValue() / pageCountFloat.floatValue());
				Bundle progressField = new Bundle();
				progressField.putString("value", progressStr);
				progressField.putString("displayName", context.getString(R.string.kpw_ebook_activity_label_bookProgress));
				bundle.putBundle("kpw.ebook.progress", progressField);
			}
		}
		return bundle;
	}

	/**
	 * Each element of "values" is read as a Bundle and its "value" string kept in the same order.
	 * A field without a "values" array gives null.
	 */
	public static final String[] getValues(Bundle field) {
		Parcelable[] parcelableArray = Assertions.getParcelableArray("values", field);
		if (parcelableArray != null) {
			String[] valueArray = new String[parcelableArray.length];
			int length = parcelableArray.length;
			for (int i = 0; i < length; i++) {
				Parcelable parcelable = parcelableArray[i];
				valueArray[i] = ((Bundle) parcelable).getString("value");
			}
			return valueArray;
		}
		return null;
	}

	/**
	 * Defaults from the asset file are parsed first, then the user's file in the chosen storage
	 * folder. A user entry overrides a default with the same key, and an empty user value removes
	 * it. A missing user file counts as empty text. The result is null when no keys remain.
	 */
	public static Bundle loadEntityProperties(Context ctx, int storageIndex) {
		Bundle bookProperties = new Bundle();
		String defaultProperties = FileUtils.readText(FileUtils.openAsset(ctx, "entity/entity.txt"));
		parseProperties(bookProperties, defaultProperties, true);
		File userPropsFile = new File(getStoragePath(ctx, storageIndex) + "/entity/entity.txt");
		String charsetName = Charset.defaultCharset().name();
		FileInputStream is = null;
		try {
			is = new FileInputStream(userPropsFile);
		} catch (Throwable ignored) {
		}
		String userProperties = is != null ? FileUtils.readText(is) : "";
		parseProperties(bookProperties, userProperties, false);
		if (!bookProperties.isEmpty()) {
			return bookProperties;
		}
		return null;
	}

	/**
	 * Returns a new descriptor for each known field name, and null for any other name. timestamp
	 * and lastOpened are "int" with "date" format, but buildDisplayBundle formats them by name as
	 * epoch milliseconds before the format is checked.
	 */
	public static final Bundle getFieldDescriptor(String fieldName) {
		if ("title".equals(fieldName)) {
			return createFieldDescriptor("title", "text", false, null);
		}
		if ("creator".equals(fieldName)) {
			return createFieldDescriptor("creator", "text", true, null);
		}
		if ("description".equals(fieldName)) {
			return createFieldDescriptor("description", "text", false, "html");
		}
		if ("subject".equals(fieldName)) {
			return createFieldDescriptor("subject", "text", true, null);
		}
		if ("identifier".equals(fieldName)) {
			return createFieldDescriptor("identifier", "text", true, null);
		}
		if ("publisher".equals(fieldName)) {
			return createFieldDescriptor("publisher", "text", true, null);
		}
		if ("date".equals(fieldName)) {
			return createFieldDescriptor("date", "text", false, "date");
		}
		if ("language".equals(fieldName)) {
			return createFieldDescriptor("language", "text", true, null);
		}
		if ("series".equals(fieldName)) {
			return createFieldDescriptor("series", "text", false, "series");
		}
		if ("seriesIndex".equals(fieldName)) {
			return createFieldDescriptor("seriesIndex", "float", false, null);
		}
		if ("titleSort".equals(fieldName)) {
			return createFieldDescriptor("titleSort", "text", false, null);
		}
		if ("rating".equals(fieldName)) {
			return createFieldDescriptor("rating", "int", false, "rating");
		}
		if ("cover".equals(fieldName)) {
			return createFieldDescriptor("cover", "text", false, null);
		}
		if ("pages".equals(fieldName)) {
			return createFieldDescriptor("pages", "int", false, null);
		}
		if ("page".equals(fieldName)) {
			return createFieldDescriptor("page", "int", false, null);
		}
		if ("timestamp".equals(fieldName)) {
			return createFieldDescriptor("timestamp", "int", false, "date");
		}
		if ("lastOpened".equals(fieldName)) {
			return createFieldDescriptor("lastOpened", "int", false, "date");
		}
		if ("filePath".equals(fieldName)) {
			return createFieldDescriptor("filePath", "text", false, null);
		}
		if ("downloaded".equals(fieldName)) {
			return createFieldDescriptor("downloaded", "bool", false, null);
		}
		return null;
	}

	/**
	 * flags is always 0, and "format" is left out entirely when null, so readers see null for it.
	 */
	public static final Bundle createFieldDescriptor(String name, String datatype, boolean isMultiValued, String format) {
		Bundle fieldInfo = new Bundle();
		fieldInfo.putString("name", name);
		fieldInfo.putString("datatype", datatype);
		fieldInfo.putBoolean("multiValued", isMultiValued);
		fieldInfo.putInt("flags", 0);
		if (format != null) {
			fieldInfo.putString("format", format);
		}
		return fieldInfo;
	}

	/**
	 * The app's storage folder by index: 0 its internal files folder, 1 and up its external files
	 * folders (the first external one when the index is past them).
	 */
	public static String getStoragePath(Context context, int index) {
		if (index <= 0) {
			return context.getFilesDir().getPath();
		}
		File[] dirs = context.getExternalFilesDirs(null);
		// Index n maps to the (n−1)th external folder. getExternalFilesDirs can hold null for
		// storage that is not available, which sends it to the primary external folder and then to
		// the internal one.
		File dir = index - 1 < dirs.length ? dirs[index - 1] : null;
		if (dir == null) {
			dir = context.getExternalFilesDir(null);
		}
		return dir != null ? dir.getPath() : context.getFilesDir().getPath();
	}

	public static final boolean isLargeScreen(Context context) {
		// Large or xlarge screens.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Splits the text on runs of CR/LF and drops trailing empty lines. Each line is split at its
	 * first '=', with both sides trimmed and the key lowercased. For example, " Title = X " stores
	 * "title" → "X". A line whose '=' is first or last, such as "key=", is ignored. "key= " trims
	 * to an empty value and removes "key". Later lines overwrite earlier ones.
	 */
	public static void parseProperties(Bundle bundle, String text, boolean isFirst) {
		// split into lines and drop trailing empty lines
		Pattern linePattern = Pattern.compile("[\\n\\r]+");
		Matcher matcher = linePattern.matcher(text);
		List parts;
		if (!matcher.find()) {
			parts = Collections.singletonList(text);
		} else {
			ArrayList<String> found = new ArrayList<>(10);
			int start = 0;
			do {
				found.add(text.substring(start, matcher.start()));
				start = matcher.end();
			} while (matcher.find());
			found.add(text.substring(start));
			parts = found;
		}
		Collection nonEmptyParts = Collections.emptyList();
		ListIterator partIterator = parts.listIterator(parts.size());
		while (partIterator.hasPrevious()) {
			if (((String) partIterator.previous()).length() != 0) {
				nonEmptyParts = parts.subList(0, partIterator.nextIndex() + 1);
				break;
			}
		}
		String[] lines = (String[]) nonEmptyParts.toArray(new String[0]);
		if (lines == null) {
			return;
		}
		for (String line : lines) {
			int equalsIdx = line.indexOf("=");
			if (equalsIdx > 0 && equalsIdx < line.length() - 1) {
				String key = line.substring(0, equalsIdx).trim();
				String propertyValue = line.substring(equalsIdx + 1).trim();
				if (key.length() > 0) {
					String lowerKey = key.toLowerCase(Locale.ROOT);
					if (propertyValue.length() > 0) {
						bundle.putString(lowerKey, propertyValue);
					} else {
						// an empty value removes the key
						bundle.remove(lowerKey);
					}
				}
			}
		}
	}

	/**
	 * Compares the "value" strings of two fields pair by pair in order. Both missing, or both
	 * empty, counts as equal. Missing against empty, or differing counts, counts as unequal. A
	 * null field2 is treated as having no values. For example, ["a","b"] equals ["a","b"] but not
	 * ["a"].
	 */
	public static final boolean valuesEqual(Bundle field1, Bundle field2) {
		Parcelable[] values1 = Assertions.getParcelableArray("values", field1);
		Parcelable[] values2 = field2 != null ? Assertions.getParcelableArray("values", field2) : null;
		boolean bothEmpty = (values1 == null && values2 == null)
				|| (values1 != null && values2 != null && values1.length == 0 && values2.length == 0);
		if (!bothEmpty && values1 != null && values2 != null && values1.length == values2.length) {
			int valueCount = values1.length;
			for (int i = 0; i < valueCount; i++) {
				Bundle value1Field = (Bundle) values1[i];
				Bundle value2Field = (Bundle) values2[i];
				String value1 = value1Field != null ? value1Field.getString("value") : null;
				String value2 = value2Field != null ? value2Field.getString("value") : null;
				// Two null values count as equal; otherwise the strings must match exactly.
				if (value1 == null && value2 != null || value1 != null && !value1.equals(value2)) {
					return false;
				}
			}
			return true;
		}
		return bothEmpty;
	}
}
