/*
 * Validates a license string made of two prefix characters, a five-character checksum, and a
 * decimal expiry counted in hours since the epoch. Expiry is checked before the checksum, and any
 * parsing failure becomes an error code.
 */
package com.brirevan.i3launcher;

/**
 * @description: 提供授权检查功能
 */
public class LicenseChecker {
  private static final String SECRET_KEY = "LICENSE_SECRET_PLACEHOLDER";
  private static final int CHECK_LENGTH = 5;

  public interface LicenseStatus {
    int STATUS_VALID = 0;
    int STATUS_ERROR = 1;
    int STATUS_EXPIRED = 2;
  }

  private static final int EXPIRED_CODE = 2;


  /**
   * Returns 2 when expired, 1 for a checksum mismatch or malformed input, and 0 otherwise.
   * Malformed input includes fewer than eight characters or a non-numeric tail.
   */
  public static int checkLicense(String license) {
    try {
      long timestamp = parseTimestamp(license);
      boolean expired = isExpired(timestamp);
      if (expired) {
        return EXPIRED_CODE;
      }

      boolean cheating = checkChecksum(license);
      if (cheating) {
        return LicenseStatus.STATUS_ERROR;
      }
    } catch (Exception e) {
      Logger.debug(e);
      return LicenseStatus.STATUS_ERROR;
    }

    return LicenseStatus.STATUS_VALID;
  }


  public interface LicenseDefaults {

    String ZERO_CODE = "00";

  }

  public static String getPrefix(String license) {
    return license.substring(0, 2);
  }

  private static long parseTimestamp(String license) {
    String last = license.substring(7, license.length());
    return Long.parseLong(last);
  }

  private static boolean checkChecksum(String license) {
    String checksum = getChecksum(license);

    long timestamp = parseTimestamp(license);
    String prefix = getPrefix(license);

    // The tail is re-formatted as a long, so leading zeros are dropped: tail "0500000" hashes as
    // "500000".
    String md5 = MD5Util.md5Hex(prefix + timestamp + SECRET_KEY);

    String expectedChecksum = md5.substring(0, CHECK_LENGTH);

    return !expectedChecksum.equalsIgnoreCase(checksum);
  }

  private static String getChecksum(String license) {
    return license.substring(2, 7);
  }


  private static boolean isExpired(long timestamp) {
    // This is the current time in whole hours since the epoch, so a license stays valid through
    // the hour equal to its timestamp.
    long now = System.currentTimeMillis() / 1000 / 60 / 60;

    return now > timestamp;
  }


}
