package kr.co.talrivo.confidencelibrary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceListLayoutTest {
    @Test
    public void pinnedLayoutsInflateWithTheLibraryIds() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        View list = inflater.inflate(R.layout.device_list, null);
        assertTrue(list.findViewById(R.id.new_devices) instanceof ListView);
        assertTrue(list.findViewById(R.id.empty) instanceof TextView);
        assertTrue(list.findViewById(R.id.btn_cancel) instanceof Button);

        View element = inflater.inflate(R.layout.device_element, null);
        for (int id : new int[]{R.id.address, R.id.name, R.id.paired, R.id.rssi}) {
            assertNotNull(element.findViewById(id));
        }
        assertNotNull(RuntimeEnvironment.getApplication().getString(R.string.paired));
        assertNotNull(RuntimeEnvironment.getApplication().getString(com.talnoria.api.R.string.app_name));
    }
}
