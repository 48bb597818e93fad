package nz.rendara.funcap.data

/**
 * Mean and standard deviation of a set of values
 */
data class MeanStdDev(val mean: Float, val stdDev: Float) {
  // Range covering zScore standard deviations either side of the mean
  fun bounds(zScore: Float): ClosedFloatingPointRange<Float> =
    (mean - zScore * stdDev)..(mean + zScore * stdDev)
}
