/*
 * Maps a vipType code to one of VipGoodsModel's name constants.
 */
package com.mellatro.tax.calculation.user;

import com.mellatro.tax.calculation.loginAndVip.model.VipGoodsModel;

public class MembershipType {
    // vipType: "0" 永久, "1" 年度, "2" 月度
    public static String getMembershipName(String vipType) {
        // Comparing from the constant side lets a null vipType fall through to the empty string,
        // like any unknown code.
        if ("0".equals(vipType)) {
            return VipGoodsModel.FOREVER_VIP;
        } else if ("1".equals(vipType)) {
            return VipGoodsModel.YEAR_VIP;
        } else if ("2".equals(vipType)) {
            return VipGoodsModel.MONTH_VIP;
        }
        return "";
    }
}
