/*
 * Builds the monitor screen as three tabbed pages (heart rate, CTA list and report list) shown in
 * a ViewPager, and holds a Bluetooth GATT callback. onCreateView creates the child fragments and
 * the tab titles in matching order, hands both lists to TitledPagerAdapter, and then links the
 * TabLayout to the pager. The callback only logs connection changes, looks up services, turns
 * notified characteristic values into hex log lines and toasts the first byte of a successful
 * read. Its methods read the bluetoothGatt field instead of their gatt argument.
 */
package app.heart;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quasafen.heartffrapp.R;
import com.google.android.material.tabs.TabLayout;

import app.adapter.TitledPagerAdapter;
import app.http.HexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MonitorFragment extends Fragment implements View.OnClickListener {
    /**
     * Child pages in display order. This list and titles are filled in the same order and passed
     * together to TitledPagerAdapter, so their indexes correspond.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    // fragments
    private CtaListFragment ctaFragment;
    private ReportListFragment reportFragment;
    private HeartFragment heartRateFragment;
    // view
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_monitor, container, false);
        //通过tabLayout排版，初始化tab和mFragments的关联，
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp);

        titles = new ArrayList<>();

        titles.add(getResources().getString(R.string.tab_heart_txt));
        titles.add(getResources().getString(R.string.tab_cta_txt));
        titles.add(getResources().getString(R.string.tab_report_txt));


        heartRateFragment = new HeartFragment();

        ctaFragment = new CtaListFragment();
        reportFragment = new ReportListFragment();

        // Tabs are added one by one, and getTabCount() is checked before each add. The heart tab
        // sees 0 and is selected; the CTA and report tabs see 1 and 2 and are not.
        TabLayout.Tab heartTab = tabLayout.newTab();
        heartTab.setText(titles.get(0));
        tabLayout.addTab(heartTab, tabLayout.getTabCount() == 0);
        TabLayout.Tab ctaTab = tabLayout.newTab();
        ctaTab.setText(titles.get(1));
        tabLayout.addTab(ctaTab, tabLayout.getTabCount() == 0);
        TabLayout.Tab reportTab = tabLayout.newTab();
        reportTab.setText(titles.get(2));
        tabLayout.addTab(reportTab, tabLayout.getTabCount() == 0);

        fragments = new ArrayList<>();
        fragments.add(heartRateFragment);
        fragments.add(ctaFragment);
        fragments.add(reportFragment);

        TitledPagerAdapter adapter = new TitledPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // The TabLayout is linked only after the adapter is set, so it can read the pager's pages.
        // Fixed mode shows all three tabs at once, and centre gravity centres them.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // 设置初始界面
        viewPager.setCurrentItem(0);
        // 切换界面监听
        TabSelectedListener tabListener = new TabSelectedListener(this);
        tabLayout.addOnTabSelectedListener(tabListener);

        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * UUID_HEART_RATE_MEASUREMENT is the service looked up on every connection state change.
     */
    private static final UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString("0000180D-0000-1000-8000-00805F9B34FB");
    private List<BluetoothDevice> connectDevices = new ArrayList<>();

    /**
     * UUID_ECG_SERCIVE is the service looked up after a successful service discovery.
     */
    private final UUID UUID_ECG_SERCIVE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private final UUID UUID_NOTIFY_CHARACTERISTIC = UUID.fromString("0000fffa-0000-1000-8000-00805f9b34fb");
    private String writeCharacteristicUuid = "0000ff02-0000-1000-8000-00805f9b34fb";
    private String notifyCharacteristicUuid = "0000ff01-0000-1000-8000-00805f9b34fb";


    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            Log.d("heartffrapp_log", "onConnectionStateChange,bluetoothGatt:" + bluetoothGatt);
            Log.d("heartffrapp_log", "onConnectionStateChange,newState:" + newState);
            Log.d("heartffrapp_log", "onConnectionStateChange,status:" + status);
            // This lookup runs for every state change, whether connect or disconnect, and only its
            // result is logged.
            BluetoothGattService heartRateService = bluetoothGatt.getService(UUID_HEART_RATE_MEASUREMENT);
            Log.d("heartffrapp_log", "connect,onConnectionStateChange,getService:" + heartRateService);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d("alextest,onServicesDiscovered", "扫描成功");
            // On GATT_SUCCESS only the ECG service is looked up. Any other status is logged and a
            // fixed service UUID is looked up instead.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                bluetoothGatt.getService(UUID_ECG_SERCIVE);
                return;
            }

            Log.e("heartffrapp_log", "onservicesdiscovered收到: " + status);
            Log.e("heartffrapp_log", "尝试连接");
            bluetoothGatt.getService(UUID.fromString("00001800-0000-1000-8000-00805f9b34fb"));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final byte[] data = characteristic.getValue();
            char[] hexArray = HexUtils.HEX_ARRAY;
            // Each byte yields two hex digits, so the output is twice the data length. value/16
            // picks the high digit and value%16 the low one; for example, 0xAF is 175, which gives
            // indexes 10 and 15.
            char[] hexChars = new char[data.length * 2];
            int index = 0;
            for (byte b : data) {
                // int类型 b的最后8位会作为一个字节进行与操作，前面24位舍弃
                // byte转int类型会根据最高位符号位进行扩充成32位，所以负数会从byte的两位变成int的八位
                // 例如 0xff 从byte转到int会变成0xffffffff，所以需要做与运算
                int value = b & 0xff;
                hexChars[index++] = hexArray[value / 16];
                hexChars[index++] = hexArray[value % 16];
            }

            final String hexString = new String(hexChars);


            Log.e("alextest,ReceiveSuccess", hexString);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.e("heartffrapp_log", "onCharacteristicRead,status:" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                final byte[] data = characteristic.getValue();
                // Only the first byte is read, as an unsigned rate, so 0xB4 gives 180. A null or
                // empty value shows nothing.
                if (data != null && data.length > 0) {
                    int heartRate = data[0] & 0xFF;
                    Log.e("heartffrapp_log", "onCharacteristicRead,heartRate:" + heartRate);

                    Toast.makeText(getContext(), "实时心率：" + String.valueOf(heartRate), Toast.LENGTH_SHORT).show();

                }
            }
        }
    };


    private BluetoothGatt bluetoothGatt;
}
