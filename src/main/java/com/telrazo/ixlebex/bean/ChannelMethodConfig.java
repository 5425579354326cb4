/*
 * Defines string identifiers for the methods that one side invokes on the other, grouped by
 * feature: orders, wallet and transfers, bank cards, loading and unloading, samples, seals and
 * support. The constants carry no logic, so only their string values matter to any code that
 * compares them. A constant can be renamed freely in Java, but changing its value changes the
 * identifier on the wire.
 */
package com.telrazo.ixlebex.bean;

/**
 * A生命周期回调B的方法
 */

public class ChannelMethodConfig {
    //订单共识
    public static final String ORDER_AGREEMENT = "orderAgreement";
    //登陆失效
    public static final String LOGIN_INVALID = "loginInvalid";
    //账户明细
    public static final String ACCOUNT_DETAIL = "accountDetail";
    /**
     * Value is "openZfb"; this constant and the three after it have no group comment of their own.
     */
    public static final String OPEN_ZFB = "openZfb";
    /**
     * Separate from ACCOUNT_DETAIL: the date variant uses its own identifier.
     */
    public static final String ACCOUNT_DETAIL_DATE = "accountDetailDate";
    /**
     * Value is "skDetail", used as it stands.
     */
    public static final String SK_DETAIL = "skDetail";
    /**
     * Value is "cancelDetail".
     */
    public static final String CANCEL_DETAIL = "cancelDetail";
    //认证页面
    public static final String TO_CERTIFY = "toCertify";
    //转账
    public static final String TRANSFER_BANK_IDENTIFY = "bankIdentify";
    /**
     * This constant and the two after it belong with the transfer group above.
     */
    public static final String TRANSFER_CHOICE_HISTORY = "choiceHistory";
    public static final String WALLET_HELP = "walletHelp";
    /**
     * The value uses a capital D in "withDraw", so any string match must use that exact casing.
     */
    public static final String WITHDRAW_CHOICE_CARD = "withDrawChoiceCard";
    //银行卡列表
    public static final String BANK_CARD_LIST = "bankCardList";
    //建行交易
    public static final String CCB_SET_PWD = "ccbSetPwd";
    /**
     * The CCB group mirrors the PLAT group below except that it has no counterpart to
     * PLAT_TRANSFER_PWD.
     */
    public static final String CCB_MODIFY_PWD = "ccbModifyPwd";
    public static final String CCB_TRANSFER_SMS = "ccbTransferSms";
    public static final String CCB_TRANSFER = "ccbTransfer";
    public static final String CCB_TRANSFER_AGREEMENT = "ccbTransferAgreement";
    public static final String CCB_WITHDRAW = "ccbWithdraw";

    //平台端交易
    public static final String PLAT_SET_PWD = "platSetPwd";
    /**
     * Platform-side counterparts of the CCB constants, told apart by the "plat" prefix.
     */
    public static final String PLAT_MODIFY_PWD = "platModifyPwd";
    public static final String PLAT_TRANSFER_PWD = "platTransferPwd";
    public static final String PLAT_TRANSFER_SMS = "platTransferSms";
    public static final String PLAT_TRANSFER = "platTransfer";
    public static final String PLAT_TRANSFER_AGREEMENT = "platTransferAgreement";
    /**
     * The value is "platWithDraw" with a capital D, while CCB_WITHDRAW uses "ccbWithdraw"; each
     * must be matched exactly as written.
     */
    public static final String PLAT_WITHDRAW = "platWithDraw";
    /**
     * Value is "unSetPayPwd".
     */
    public static final String UNSET_PAY_PWD = "unSetPayPwd";

    //定位
    public static final String LOCATION = "location";
    //添加装货磅单
    public static final String ADD_LOAD_POUND = "addLoadPound";
    //添加卸货磅单
    public static final String ADD_UNLOAD_POUND = "addUnloadPound";
    //订单进度
    public static final String ORDER_PROGRESS = "orderProgress";
    /**
     * Sign-off identifiers for the loading and unloading steps, next to the pound-slip constants
     * above.
     */
    public static final String LOAD_SIGN = "loadSign";
    public static final String UNLOAD_SIGN = "unloadSign";
    //样品相关
    public static final String LOOK_SAMPLE = "lookSample";
    /**
     * This constant and the next belong with the sample group above.
     */
    public static final String UPLOAD_SAMPLE = "uploadSample";
    /**
     * Value is "addBackCard".
     */
    public static final String ADD_BACK_CARD = "addBackCard";
    //承运车长
    public static final String ORDER_CAR_LEADER = "orderCarLeader";
    //吨位信息
    public static final String ORDER_TON_INFO = "orderTonInfo";
    /**
     * The value's spelling differs from the constant name, so anything matching on the string must
     * use "dissmissLoadingDialog" exactly.
     */
    public static final String DISMISS_LOADING_DIALOG = "dissmissLoadingDialog";
    /**
     * Paired with DISMISS_LOADING_DIALOG to show and hide the same loading dialog.
     */
    public static final String SHOW_LOADING_DIALOG = "showLoadingDialog";

    //我的报价_确定
    public static final String MYB_SURE_ORDER = "mybSureOrder";
    //我的报价_拒绝
    public static final String MYB_REFUSE_ORDER = "mybRefuseOrder";
    //订单号二维码
    public static final String ORDER_NUMBER_QRCODE = "orderNumberQrcode";
    //运费
    public static final String ORDER_FARE = "orderFare";
    //呼叫客服
    public static final String CALL_KF = "callKf";
    //任务订单
    public static final String TASK_ORDER = "taskOrder";
    //签章管理查看示例图
    public static final String LOOK_SEAL = "lookSeal";
    //签章管理上传
    public static final String UPLOAD_SEAL = "uploadSeal";
    //装货
    public static final String ORDER_LOAD_POUND = "orderLoadPound";
    //卸货
    public static final String ORDER_UNLOAD_POUND = "orderUnloadPound";
    //评价
    public static final String ORDER_COMMENT = "orderComment";
    //咨询
    public static final String ORDER_CONSULT = "orderConsult";
}
