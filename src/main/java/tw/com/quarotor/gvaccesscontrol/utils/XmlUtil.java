package tw.com.quarotor.gvaccesscontrol.utils;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean;

/**
 * Reads and writes the server list file (ServerConfigure.xml). The format is:
 * <pre>
 * &lt;servers&gt;
 *   &lt;server&gt;
 *     &lt;serverName&gt;..&lt;/serverName&gt; &lt;ip&gt;..&lt;/ip&gt; &lt;port&gt;..&lt;/port&gt;
 *     &lt;account&gt;..&lt;/account&gt; &lt;password&gt;..&lt;/password&gt;
 *     &lt;https&gt;true|false&lt;/https&gt; &lt;serverHostUUID&gt;..&lt;/serverHostUUID&gt;
 *   &lt;/server&gt;
 * &lt;/servers&gt;
 * </pre>
 * A null field is left out and reads back as null. Every write replaces the whole file through a
 * temporary file, so a failed write leaves the old list in place. All methods lock on this class,
 * because the monitor screen updates the file from one coroutine per server at the same time.
 */
public class XmlUtil {

    private static final String TAG = XmlUtil.class.getSimpleName();
    private static final String ENCODING = "UTF-8";

    private static final String TAG_ROOT = "servers";
    private static final String TAG_SERVER = "server";
    private static final String TAG_SERVER_NAME = "serverName";
    private static final String TAG_IP = "ip";
    private static final String TAG_PORT = "port";
    private static final String TAG_ACCOUNT = "account";
    private static final String TAG_PASSWORD = "password";
    private static final String TAG_HTTPS = "https";
    private static final String TAG_SERVER_HOST_UUID = "serverHostUUID";

    /**
     * Returns the servers in file order, in a new list the caller may change. The list is empty
     * when the file is missing or cannot be read or parsed.
     */
    public static synchronized List<ServerConfigureBean> getDataFromXml(String path) {
        List<ServerConfigureBean> list = new ArrayList<ServerConfigureBean>();
        File file = new File(path);
        if (!file.isFile()) {
            return list;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);

            ServerConfigureBean bean = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (TAG_SERVER.equals(tag)) {
                        bean = new ServerConfigureBean();
                    } else if (bean != null) {
                        readField(parser, tag, bean);
                    }
                } else if (event == XmlPullParser.END_TAG && TAG_SERVER.equals(parser.getName())) {
                    if (bean != null) {
                        list.add(bean);
                        bean = null;
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot read " + path + ": " + e);
            list.clear();
        } finally {
            closeQuietly(in);
        }
        return list;
    }

    /** Writes the whole list to the file, replacing what was there. */
    public static synchronized boolean createXmlFile(File file, List<ServerConfigureBean> list) {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            Log.e(TAG, "Cannot create " + parent);
            return false;
        }
        File tmp = new File(parent, file.getName() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, ENCODING);
            serializer.startDocument(ENCODING, true);
            serializer.startTag(null, TAG_ROOT);
            for (ServerConfigureBean bean : list) {
                serializer.startTag(null, TAG_SERVER);
                writeField(serializer, TAG_SERVER_NAME, bean.getServerName());
                writeField(serializer, TAG_IP, bean.getIp());
                writeField(serializer, TAG_PORT, bean.getPort());
                writeField(serializer, TAG_ACCOUNT, bean.getAccount());
                writeField(serializer, TAG_PASSWORD, bean.getPassword());
                writeField(serializer, TAG_HTTPS, String.valueOf(bean.isHttps()));
                writeField(serializer, TAG_SERVER_HOST_UUID, bean.getServerHostUUID());
                serializer.endTag(null, TAG_SERVER);
            }
            serializer.endTag(null, TAG_ROOT);
            serializer.endDocument();
            out.flush();
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp + " to " + file);
            }
            return true;
        } catch (Exception e) {
            // Also reached for characters XML cannot hold, e.g. control characters in a field.
            Log.e(TAG, "Cannot write " + file + ": " + e);
            closeQuietly(out);
            tmp.delete();
            return false;
        }
    }

    /**
     * Replaces the fields of the server at index with those of bean. The edit form sends no
     * serverHostUUID, so a null one keeps the stored value; pushes keep matching the server.
     * Returns false when index is out of range or the file cannot be written.
     */
    public static synchronized boolean updateXmlWithArrayListByIndex(File file, int index, ServerConfigureBean bean) {
        List<ServerConfigureBean> list = getDataFromXml(file.getPath());
        if (index < 0 || index >= list.size()) {
            Log.e(TAG, "No server at index " + index + " of " + list.size());
            return false;
        }
        ServerConfigureBean stored = list.get(index);
        stored.setServerName(bean.getServerName());
        stored.setIp(bean.getIp());
        stored.setPort(bean.getPort());
        stored.setAccount(bean.getAccount());
        stored.setPassword(bean.getPassword());
        stored.setHttps(bean.isHttps());
        if (bean.getServerHostUUID() != null) {
            stored.setServerHostUUID(bean.getServerHostUUID());
        }
        return createXmlFile(file, list);
    }

    /** Whether a server with exactly this name is stored. */
    public static synchronized boolean findXmlByServerName(String path, String serverName) {
        if (serverName == null) {
            return false;
        }
        for (ServerConfigureBean bean : getDataFromXml(path)) {
            if (serverName.equals(bean.getServerName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the stored server that has the same name as bean (names are unique, the edit form
     * checks that) with bean. The name is the key because the caller has just changed
     * serverHostUUID. Returns false when no server has that name or the file cannot be written.
     */
    public static synchronized boolean updateXmlWithArrayListByServerConfigureBean(File file, ServerConfigureBean bean) {
        List<ServerConfigureBean> list = getDataFromXml(file.getPath());
        String name = bean.getServerName();
        for (int i = 0; i < list.size(); i++) {
            if (name != null && name.equals(list.get(i).getServerName())) {
                list.set(i, bean);
                return createXmlFile(file, list);
            }
        }
        Log.e(TAG, "No server named " + name);
        return false;
    }

    private static void readField(XmlPullParser parser, String tag, ServerConfigureBean bean) throws Exception {
        if (TAG_SERVER_NAME.equals(tag)) {
            bean.setServerName(parser.nextText());
        } else if (TAG_IP.equals(tag)) {
            bean.setIp(parser.nextText());
        } else if (TAG_PORT.equals(tag)) {
            bean.setPort(parser.nextText());
        } else if (TAG_ACCOUNT.equals(tag)) {
            bean.setAccount(parser.nextText());
        } else if (TAG_PASSWORD.equals(tag)) {
            bean.setPassword(parser.nextText());
        } else if (TAG_HTTPS.equals(tag)) {
            bean.setHttps(Boolean.parseBoolean(parser.nextText().trim()));
        } else if (TAG_SERVER_HOST_UUID.equals(tag)) {
            bean.setServerHostUUID(parser.nextText());
        }
    }

    private static void writeField(XmlSerializer serializer, String tag, String value) throws IOException {
        if (value == null) {
            return;
        }
        serializer.startTag(null, tag);
        serializer.text(value);
        serializer.endTag(null, tag);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
