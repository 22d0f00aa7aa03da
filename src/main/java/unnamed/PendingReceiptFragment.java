package unnamed;

/**
 * 待收货订单列表Fragment: the user's shipped orders ("DSH"), whose rows offer "确认收货" and
 * "申请退款"; otherwise as PendingShipmentFragment.
 */
public class PendingReceiptFragment extends PendingShipmentFragment {

    @Override
    public String status() {
        return "DSH";
    }
}
