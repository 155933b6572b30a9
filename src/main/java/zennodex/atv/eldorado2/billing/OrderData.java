/*
 * Groups a purchase token, order id and its PaymentDesign into one object, set once by the
 * constructor.
 */
package zennodex.atv.eldorado2.billing;

import zennodex.atv.eldorado2.menu.charge.PaymentDesign;

public class OrderData {
    public String token;
    public String orderId;

    public PaymentDesign design;
    public OrderData(String token,String orderId,PaymentDesign design){
        this.token=token;
        this.orderId=orderId;
        this.design=design;

    }

}
