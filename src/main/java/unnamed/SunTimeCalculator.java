package unnamed;

public final class SunTimeCalculator {

  public static SunTimeCalculator instance;

  public long sunriseMillis;
  public long sunsetMillis;
  public boolean hasSunEvent;
  
  /**
   * timeMillis is compared with absolute timestamps, so it is an epoch time in milliseconds.
   */
  public void computeSunTimes(double latitudeDeg, double longitudeDeg, long timeMillis) {
    final long epochMs = 946728000000L;
    final long msPerDay = 86400000L;

    // This is the number of days since epochMs as a float: epochMs + 86400000 gives 1.0.
    float daysSinceEpoch =
      (float) (timeMillis - epochMs) / (float) msPerDay;
    float meanAnomaly =
      0.01720197f * daysSinceEpoch + 6.24006f;

    double equationA = Math.sin(meanAnomaly) * 0.03341960161924362 + meanAnomaly;
    double equationB = Math.sin((double)(meanAnomaly * 2.0f)) * 3.4906598739326E-4 + equationA;
    double equationC = Math.sin((double)(meanAnomaly * 3.0f)) * 5.236000106378924E-6 + equationB;

    // 1.796593063 rad ≈ 102.9372°
    double solarLongitude = equationC + 1.796593063 + Math.PI;

    // Julian date term using longitude
    double julianTerm = -longitudeDeg / 360.0;
    // Rounding snaps to a whole day, offset by the longitude term.
    double julianDay = Math.round(daysSinceEpoch - 9.0E-4f - julianTerm) + 9.0E-4f + julianTerm;

    double eclipticCorrection =
      Math.sin((double) meanAnomaly) * 0.0053 + julianDay;
    double solarTransit =
      Math.sin((double)(2.0 * solarLongitude)) * -0.0069 + eclipticCorrection;
    double sinLongitude =
      Math.sin((double) solarLongitude);
    double declination =
      Math.asin(sinLongitude * Math.sin(0.4092797040939331));

    // Degrees to radians, with a float-precision factor
    double latitudeRad = 0.01745329238474369 * latitudeDeg;

    // -0.10471975803375244 ≈ -π/30, i.e. a sun altitude of -6°
    double altitudeTerm =
      (Math.sin(-0.10471975803375244) - Math.sin(latitudeRad) * Math.sin(declination))
        / (Math.cos(latitudeRad) * Math.cos(declination));

    // Outside [-1, 1], acos has no value, so the sun never crosses -6° that day. Both times are
    // then -1, and only hasSunEvent tells the two cases apart.
    if (altitudeTerm >= 1.0) {
      hasSunEvent = true;
      this.sunriseMillis = -1L;
      this.sunsetMillis = -1L;
    } else if (altitudeTerm <= -1.0) {
      hasSunEvent = false;
      this.sunriseMillis = -1L;
      this.sunsetMillis = -1L;
    } else {
      // Converts the hour angle to a fraction of a day: π/2 gives 0.25, which is 6 hours.
      float hourAngleDays = (float) (Math.acos(altitudeTerm) / (2.0 * Math.PI));
      // The evening crossing is after the solar transit, the morning one before it.
      long sunsetTimeMillis = Math.round(msPerDay *
        (solarTransit + hourAngleDays)) + epochMs;
      this.sunsetMillis = sunsetTimeMillis;
      long sunriseTimeCandidate = Math.round(msPerDay *
        (solarTransit - hourAngleDays)) + epochMs;
      this.sunriseMillis = sunriseTimeCandidate;

      // hasSunEvent is false only when the time lies strictly after sunriseMillis and before
      // sunsetMillis.
      if (sunriseTimeCandidate < timeMillis && sunsetTimeMillis > timeMillis) {
        hasSunEvent = false;
      } else {
        hasSunEvent = true;
      }
    }
  }
}
