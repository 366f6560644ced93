/* Stand-in for the UC game SDK: the order a paid call answers with. The stand-in pays nothing, so none is made. */
package cn.uc.gamesdk.info;

/**
 * Has no fields here, unlike the SDK's OrderInfo, which carries the order's id and amount.
 */
public class OrderInfo {
}
