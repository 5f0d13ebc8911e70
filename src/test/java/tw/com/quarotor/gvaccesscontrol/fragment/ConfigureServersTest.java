/*
 * Drives the Configure page of NewMainActivity through its navigation drawer: the server list, the
 * add / modify / delete form, Test login and the form's field checks. setUp deletes
 * ServerConfigure.xml so each test starts with no servers, or with the entries that save(n)
 * writes; saved() reads the file back to prove what was stored. Helpers always idle the main
 * looper after a click so dialogs, toasts and fragment changes are in place before the next check.
 * An AccessServerStandIn is started only by the Test login test, which is why tearDown checks it
 * for null.
 */
package tw.com.quarotor.gvaccesscontrol.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.activities.NewMainActivity;
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean;
import tw.com.quarotor.gvaccesscontrol.utils.AndroidDeviceIdUtil;
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil;
import tw.com.quarotor.standin.AccessServerStandIn;

/** The Configure page: the server list, the add / edit form, its test login and its checks. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureServersTest {

    private ActivityController<NewMainActivity> controller;
    private NewMainActivity main;
    private File xml;
    private AccessServerStandIn server;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        main = controller.get();
        xml = new File(main.getExternalFilesDir(null), "ServerConfigure.xml");
        // The file lives in the app's external files dir; deleting it makes the list empty
        // whatever an earlier test left behind.
        xml.delete();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * performIdentifierAction fires the drawer item's handler just as a tap on the menu entry
     * would.
     */
    private void openConfigure() {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_view_gv_configure, 0);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) main.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * Presses Yes on the newest dialog; it throws if no dialog has been shown yet.
     */
    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void fill(String name, String port, String password) {
        type(R.id.et_server_name, name);
        type(R.id.et_ip, "127.0.0.1");
        type(R.id.et_port, port);
        type(R.id.et_account, "admin");
        type(R.id.et_password, password);
    }

    private List<ServerConfigureBean> saved() {
        return XmlUtil.getDataFromXml(xml.getPath());
    }

    /**
     * Overwrites the file with count servers named "Existing", "Existing1", "Existing2" and so on;
     * the first has no suffix so a form case can collide with that exact name.
     */
    private void save(int count) {
        List<ServerConfigureBean> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ServerConfigureBean bean = new ServerConfigureBean();
            bean.setServerName("Existing" + (i == 0 ? "" : i));
            bean.setIp("10.0.0.1");
            bean.setPort("80");
            bean.setAccount("a");
            bean.setPassword("p");
            list.add(bean);
        }
        XmlUtil.createXmlFile(xml, list);
    }

    private String row(int position) {
        ListView lv = main.findViewById(R.id.lv_host_list);
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_comment)).getText();
    }

    private void openRow(int position) {
        shadowOf((ListView) main.findViewById(R.id.lv_host_list)).performItemClick(position);
        idle();
    }

    /** Clicks Test login and waits for the fragment's answer from its background thread. */
    private String testLogin() throws InterruptedException {
        // The result is cleared first so the loop can tell a new answer from the last one; it
        // waits up to 200 × 50 ms = 10 s and returns "" if nothing came.
        type(R.id.tv_test_login_result, "");
        click(R.id.btn_test_login);
        for (int i = 0; i < 200 && text(R.id.tv_test_login_result).isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        return text(R.id.tv_test_login_result);
    }

    @Test
    public void addModifyAndDeleteAServerThroughTheConfigurePage() {
        openConfigure();
        assertEquals(View.VISIBLE, main.findViewById(R.id.vg_add_tutorial).getVisibility());

        click(R.id.btn_add_host);
        assertEquals(main.getString(R.string.configure_add_new_server), text(R.id.tv_title));
        // A new form starts with port 80.
        assertEquals("80", text(R.id.et_port));
        fill("Site A", "8090", "admin123");
        ((Switch) main.findViewById(R.id.btn_sw_https)).setChecked(true);
        // The same button opens the form and then submits it; the server is stored only after the
        // confirmation.
        click(R.id.btn_add_host);
        confirm();

        assertEquals(1, saved().size());
        ServerConfigureBean added = saved().get(0);
        assertEquals("Site A 127.0.0.1 8090 admin admin123 true", added.getServerName() + " " + added.getIp() + " "
                + added.getPort() + " " + added.getAccount() + " " + added.getPassword() + " " + added.isHttps());
        // A new server's serverHostUUID is this device's serial number.
        assertEquals(AndroidDeviceIdUtil.getDeviceSerialNumber(), added.getServerHostUUID());
        assertEquals("Site A 127.0.0.1:8090", row(0));
        assertEquals(View.GONE, main.findViewById(R.id.vg_add_tutorial).getVisibility());

        // modify: the form opens with the saved values; the stored serverHostUUID survives
        openRow(0);
        assertEquals(main.getString(R.string.configure_modify_server), text(R.id.tv_title));
        assertEquals("admin123", text(R.id.et_password));
        type(R.id.et_server_name, "Site B");
        type(R.id.et_port, "8091");
        // the app sent to the background and back keeps what was typed
        controller.pause().stop().restart().resume();
        idle();
        assertEquals("Site B", text(R.id.et_server_name));
        click(R.id.btn_modify_host);
        confirm();
        assertEquals(1, saved().size());
        assertEquals("Site B 8091", saved().get(0).getServerName() + " " + saved().get(0).getPort());
        assertEquals(added.getServerHostUUID(), saved().get(0).getServerHostUUID());
        assertEquals("Site B 127.0.0.1:8091", row(0));

        // delete asks first; No keeps the server
        openRow(0);
        click(R.id.btn_del_host);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialog_are_you_sure), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, saved().size());
        // Yes on "are you sure" leads to a second dialog that also needs Yes before the server is
        // gone from the file and the list.
        click(R.id.btn_del_host);
        confirm();
        confirm();
        assertTrue(saved().isEmpty());
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_host_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.vg_add_tutorial).getVisibility());
    }

    @Test
    public void testLoginShowsTheServersAnswer() throws Exception {
        server = new AccessServerStandIn();
        int port = server.start(0);
        openConfigure();
        click(R.id.btn_add_host);
        fill("Site", String.valueOf(port), "admin123");
        assertEquals(main.getString(R.string.http_reponse_login_success), testLogin());
        // The server recording GET_ALL_DEVICES shows that Test login really queried it with the
        // typed account.
        assertTrue(server.getCommands().contains("GET_ALL_DEVICES"));
        assertEquals(main.getString(R.string.http_reponse_login_success), ShadowToast.getTextOfLatestToast());

        type(R.id.et_password, "wrong");
        assertEquals(main.getString(R.string.http_reponse_login_fail), testLogin());

        // the site locks the account after five failures (errcode 2): the retry text
        String answer = "";
        // One wrong login above plus these four makes five failures, and the fifth answer is the
        // retry text.
        for (int i = 0; i < 4; i++) answer = testLogin();
        assertEquals(main.getString(R.string.http_reponse_login_retry_fail), answer);

        server.stop();
        // With the server stopped, the connection fails and the exception text is shown.
        assertEquals(main.getString(R.string.http_reponse_exception), testLogin());
        // Test login never saves the form.
        assertTrue(saved().isEmpty());
    }

    @Test
    public void theFormRefusesBadFieldsWithItsMessage() {
        save(1);
        openConfigure();
        click(R.id.btn_add_host);
        String required = main.getString(R.string.configure_error_please_input_value);
        String range = main.getString(R.string.configure_error_port_range_1_to_65535);
        // name, IP, port, account, password, expected message
        String[][] cases = {
                {"", "127.0.0.1", "80", "admin", "pw", String.format(required, main.getString(R.string.configure_title_server_name))},
                {"Existing", "127.0.0.1", "80", "admin", "pw", main.getString(R.string.configure_error_please_change_server_name)},
                {"New", "", "80", "admin", "pw", String.format(required, main.getString(R.string.configure_title_ip))},
                {"New", "127.0.0.1", "", "admin", "pw", String.format(required, main.getString(R.string.configure_title_port))},
                {"New", "127.0.0.1", "80", "", "pw", String.format(required, main.getString(R.string.configure_title_account))},
                {"New", "127.0.0.1", "80", "admin", "", String.format(required, main.getString(R.string.configure_title_password))},
                {"New", "127.0.0.1", "http", "admin", "pw", main.getString(R.string.configure_error_port_only_number)},
                {"New", "127.0.0.1", "0", "admin", "pw", range},
                {"New", "127.0.0.1", "65536", "admin", "pw", range},
                // the first bad field is the one reported, not a bad port after it
                {"", "127.0.0.1", "x", "admin", "pw", String.format(required, main.getString(R.string.configure_title_server_name))},
        };
        // Every case is a failed add: only the toast changes, and the file still holds the one
        // server from save(1).
        for (String[] c : cases) {
            ShadowToast.reset();
            type(R.id.et_server_name, c[0]);
            type(R.id.et_ip, c[1]);
            type(R.id.et_port, c[2]);
            type(R.id.et_account, c[3]);
            type(R.id.et_password, c[4]);
            click(R.id.btn_add_host);
            // The joined case becomes the assertion message, so a failure names the row that
            // broke.
            assertEquals(String.join("|", c), c[5], ShadowToast.getTextOfLatestToast());
            assertEquals(1, saved().size());
        }

        // editing a server may keep its own name
        back();
        openRow(0);
        ShadowToast.reset();
        // The saved server "Existing" collides with its own name when modified, which must raise
        // no toast.
        click(R.id.btn_modify_host);
        assertNull(ShadowToast.getTextOfLatestToast());
        confirm();
        assertEquals(1, saved().size());
    }

    private void back() {
        main.onBackPressed();
        idle();
    }

    @Test
    public void addOpensTheFormUpToTwentyServers() {
        // With 19 stored servers the form still opens, since Test login is there.
        save(19);
        openConfigure();
        click(R.id.btn_add_host);
        assertNotNull(main.findViewById(R.id.btn_test_login));

        back();
        // The file is rewritten with 20 servers; Add now shows the limit toast and the form does
        // not open.
        save(20);
        click(R.id.btn_add_host);
        assertNull(main.findViewById(R.id.btn_test_login));
        assertEquals(String.format(main.getString(R.string.dialog_max_server_count_is), "20"), ShadowToast.getTextOfLatestToast());
    }
}
