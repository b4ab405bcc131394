package statconfig;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.ConvertUtil;

/**
 * Online parameters of the statistics engine.
 */
public class StatisticsConfig {

    /**
     * The most events the engine sends in one period: online parameter "ndstatistics_period_limit",
     * 100 when unset or not a number.
     */
    public static long getPeriodLimit() {
        // Widened from int to long; e.g. "250" gives 250, while an unset or non-number value gives
        // 100.
        return ConvertUtil.toInt(BaseActivityHelper.getOnlineConfigParams("ndstatistics_period_limit"), 100);
    }
}
