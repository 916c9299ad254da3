package uniqueid;

import java.util.Date;
import java.util.HashMap;

/**
 * Unique identifier generator.
 *
 * <p>Identifiers are derived from a combination of the current timestamp and a sequence number to prevent
 * collisions.</p>
 */
public final class UniqueIds
{
	/** Digits for the default character set. */
	public static final char[] ALPHABET =
		"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray();

	/** Size of the alphabet. */
	public static final int BASE = ALPHABET.length;

	/** Previously generated timestamp. */
	public static String lastStamp;

	/** Current sequence counter. */
	public static int sequence = 0;

	/** Characters and their indices within the alphabet. */
	public static final HashMap digitIndex = new HashMap(BASE);

	static {
		// Reverse lookup of ALPHABET: each character maps to its index, so for example 'a' maps to
		// 36.
		for (int currentDigit = 0; currentDigit < BASE; currentDigit++) {
			// mapping: char -> digit
			digitIndex.put(ALPHABET[currentDigit], currentDigit);
		}
	}

	/**
	 * Encodes a number using the alphabet.
	 */
	public static String encode(long value) {
		final StringBuilder buffer = new StringBuilder();

		// The do-while makes zero encode as "0". For example, 100 is 1*64 + 36, which encodes as
		// "1a".
		do {
			final int digit = (int) (value %  BASE);
			buffer.insert(0, ALPHABET[digit]);
			value = value / BASE;
		} while (value > 0);

		return buffer.toString();
	}

	/**
	 * Generates the next unique identifier.
	 */
	public static String nextId() {
		final String stamp = encode(new Date().getTime());

		// Only the first id in a millisecond is the bare stamp. Later ids in the same millisecond
		// get ".0", ".1" and so on, and the sequence restarts on a new stamp.
		if (!stamp.equals(lastStamp)) {
			sequence = 0;
			lastStamp = stamp;

			return stamp;
		}

		return new StringBuilder(stamp).append(".").append(encode(sequence++)).toString();
	}
}
