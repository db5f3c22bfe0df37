/*
 * Created by name through reflection in AdsManager.preInit; @Keep preserves that name under
 * shrinking. It supplies a MiAdsPlatform.
 */
package com.dortetix.snake.ads

import androidx.annotation.Keep
import com.dortetix.snake.ads.mi.core.MiAdsPlatform
import com.dortetix.snake.ads.platform.BaseAdsPlatformProxy
import java.io.Serializable

@Keep
class AdsPlatformProxy : BaseAdsPlatformProxy(), Serializable {

    override fun createAdsPlatform(): MiAdsPlatform {
        return MiAdsPlatform()
    }
}
