package unnamed;

/**
 * 待发货订单列表Fragment: the user's paid orders waiting to ship ("DFH"), 8 a page, with
 * MyOrderFragment's rows and actions ("催发货", "申请退款", and "确认收货" on the rows of
 * PendingReceiptFragment).
 */
public class PendingShipmentFragment extends MyOrderFragment {

    @Override
    public String status() {
        return "DFH";
    }
}
