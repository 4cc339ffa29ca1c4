/*
 * Checks the update check, the apk download and the version list against the stub server.
 * checkUpdate signs in, clicks the settings screen's update button and returns the alert holding
 * the result. The download test confirms that alert and launches the download screen with the
 * intent the confirm started. It then checks that the file lands byte for byte in the app's
 * download folder and goes to the installer through a content URI. The other tests edit the three
 * served versions: trimming them to one gives the no-newer reply, and nine copies give twelve
 * versions over two pages.
 */
package com.telrelix.huisend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrelix.huisend.net.Url;
import com.telrelix.huisend.setting.SettingActivity;
import com.telrelix.huisend.setting.VersionDetailActivity;
import com.telrelix.huisend.setting.VersionListActivity;
import com.telrelix.huisend.util.download.DownLoadDialogActivityNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpdateTest extends AppCase {

    AlertDialog checkUpdate() throws Exception {
        signIn(RIDER, PASSWORD);
        SettingActivity setting = launch(SettingActivity.class, null);
        setting.findViewById(R.id.check_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionDownloadsAndGoesToTheInstaller() throws Exception {
        // Both storage permissions are granted before the alert is confirmed.
        shadowOf(MyApp.instance).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AlertDialog ask = checkUpdate();
        assertEquals("发现有新版本，是否立即更新?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ask.isShowing());
        Intent intent = shadowOf(MyApp.instance).getNextStartedActivity();
        // The file name is the newest version plus .apk, 1.2 here, and the source is the apk path
        // joined to IMG_URL.
        assertEquals("1.2.apk", intent.getStringExtra("file_name"));
        assertEquals(Url.IMG_URL + "apk/huisend.apk", intent.getStringExtra("download_src"));

        DownLoadDialogActivityNew download = launch(DownLoadDialogActivityNew.class, intent);
        // The screen finishes once the transfer ends, with the percent label at 100%.
        waitFor(download::isFinishing);
        assertEquals("100%", text(download, R.id.percent));
        Intent install = shadowOf(download).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The content URI is built from the file provider's authority, the download path and the
        // file name, and the installer gets read permission on it.
        assertEquals("content://com.telrelix.huisend.fileprovider/download/1.2.apk", install.getData().toString());
        File apk = new File(MyApp.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "1.2.apk");
        // Comparing against the stub server's file shows the whole apk arrived unchanged.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files/apk/huisend.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void noNewerVersionShowsServerMessage() throws Exception {
        serve(edited(data -> {
            JsonArray versions = data.getAsJsonArray("versions");
            versions.remove(2);
            versions.remove(1);
        }));
        assertEquals("已是最新版本", shadowOf(checkUpdate()).getMessage().toString());
    }

    @Test
    public void versionListPagesAndOpensDetail() throws Exception {
        // twelve versions: two pages, newest first
        serve(edited(data -> {
            JsonArray versions = data.getAsJsonArray("versions");
            // Copies of the first version become 1.3 to 1.11, with content 更新3 to 更新11; with the
            // three served, that makes 12.
            for (int i = 3; i < 12; i++) {
                JsonObject version = versions.get(0).getAsJsonObject().deepCopy();
                version.addProperty("version", "1." + i);
                version.addProperty("update_content", "更新" + i);
                versions.add(version);
            }
        }));
        VersionListActivity screen = launch(VersionListActivity.class, null);
        ListView list = screen.listView;
        waitFor(() -> list.getAdapter().getCount() == 10);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals(2, screen.mPage);
        // an empty page keeps the list and the page
        screen.refreshLayout.setRefreshing(true);
        scrollToEnd(list);
        waitFor(() -> !screen.refreshLayout.isRefreshing());
        assertEquals(12, list.getAdapter().getCount());
        assertEquals(2, screen.mPage);
        // pulling reloads page 1 in place of the list
        pull(screen.refreshLayout);
        waitFor(() -> list.getAdapter().getCount() == 10);

        list.performItemClick(null, 0, 0);
        VersionDetailActivity detail = follow(screen, VersionDetailActivity.class);
        // Row 0 is 1.11 because the list is newest first.
        assertEquals("1.11", text(detail, R.id.tv_title));
        assertEquals("2026-06-01", text(detail, R.id.tv_time));
        assertEquals("更新11", text(detail, R.id.tv_content));
    }
}
