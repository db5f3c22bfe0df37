/*
 * Defines each ad slot as an enum constant that holds an ad unit id, a business id and a label,
 * and prints all three inside braces for logging.
 */
package com.dortetix.snake.ads.mi.config

enum class MiAdConfig(
    val adUnitId: String, val adBizId: String, val desc: String
) {
    SPLASH("YOUR_SPLASH_AD_UNIT_ID", "", "Splash"), REWARD(
        "YOUR_REWARD_AD_UNIT_ID",
        "",
        "Reward"
    ),
    FEED("YOUR_FEED_AD_UNIT_ID", "", "Feed"), INTERSTITIAL(
        "YOUR_INTERSTITIAL_AD_UNIT_ID",
        "",
        "Interstitial"
    );

    override fun toString(): String {
        return "{adUnitId=\'$adUnitId\', adBizId=\'$adBizId\', desc=\'$desc\'}"
    }
}
