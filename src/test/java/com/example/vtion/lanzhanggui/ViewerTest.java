/*
 * Exercises the app's first-run guide and its document viewers under Robolectric. The guide test
 * walks the pager and checks the two-press back exit. The viewer tests click a link in
 * MainActivity's WebView through clickLink, take the Intent it starts and build ShowPdfActivity or
 * ShowDocActivity from that Intent. Each viewer test puts bytes under a path in files before the
 * link is opened. It calls finishHttp before any assert that depends on the download, and reads
 * hits to tell whether a request went out.
 */
package com.example.vtion.lanzhanggui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.example.vtion.lanzhanggui.activity.NavigationActivity;
import com.example.vtion.lanzhanggui.activity.ShowDocActivity;
import com.example.vtion.lanzhanggui.activity.ShowPdfActivity;
import com.example.vtion.lanzhanggui.utils.PreferencesUtils;
import com.joanzapata.pdfview.PDFView;

import org.apache.poi.hwpf.HWPFDocument;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ViewerTest extends AppTestBase {

    @Test
    public void firstStartShowsGuideOnceWithEnterOnLastPage() {
        // With the first-run flag set, the first start of MainActivity must open the guide and the
        // second must not, which proves the flag is consumed by the first start.
        PreferencesUtils.setIsFirst(true);
        assertNotNull(started(startMain(), NavigationActivity.class));
        assertNull(started(startMain(), NavigationActivity.class));

        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.activity_navigation_pager);
        View enter = guide.findViewById(R.id.activity_navigation_ingress);
        // The pager has three pages, indexed 0 to 2. The enter button must show only on index 2
        // and hide again when paging back to 1, as the next steps check.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        // Clicking enter on the last page must finish the guide.
        enter.performClick();
        assertTrue(guide.isFinishing());

        NavigationActivity back = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The first back press must only toast the hint and keep the activity open. A second press
        // right after it must finish the activity.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再次点击以退出", ShadowToast.getTextOfLatestToast());
        assertFalse(back.isFinishing());
        back.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(back.isFinishing());
    }

    /**
     * 页面点击链接，返回打开的Intent
     */
    private Intent clickLink(String link, Class<?> viewer) {
        MainActivity activity = startMain();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // An ordinary page URL must stay inside the WebView, so the override returns false. The
        // document link must be intercepted, returning true, and must launch the given viewer
        // class, whose Intent started returns.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, url("/shop/list")));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, link));
        return started(activity, viewer);
    }

    @Test
    public void pdfLinkDownloadsOnceAndShowsPdf() throws Exception {
        // A bare PDF header is enough because the PDFView here never renders. The bytes are
        // compared one for one after the download.
        byte[] pdf = "%PDF-1.4 lzg".getBytes(UTF_8);
        files.put("/files/rule.pdf", pdf);
        Intent open = clickLink(url("/files/rule.pdf"), ShowPdfActivity.class);
        assertEquals(url("/files/rule.pdf"), open.getStringExtra("url"));
        // The name is the last path segment, "rule.pdf", and becomes the file name in external
        // storage below.
        assertEquals("rule.pdf", open.getStringExtra("name"));

        ShowPdfActivity viewer = Robolectric.buildActivity(ShowPdfActivity.class, open).setup().get();
        // The asserts after finishHttp depend on the download having completed.
        finishHttp();
        File file = new File(Environment.getExternalStorageDirectory(), "rule.pdf");
        assertEquals(file.getAbsolutePath(), ((PDFView) viewer.findViewById(R.id.activity_show_pdf_view)).getLoadedFile().getAbsolutePath());
        assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));

        // The request count is saved first. A second viewer for the same name must load the stored
        // file without a new request, so the count must stay equal.
        int requests = hits.get();
        ShowPdfActivity again = Robolectric.buildActivity(ShowPdfActivity.class, open).setup().get();
        assertEquals(file.getAbsolutePath(), ((PDFView) again.findViewById(R.id.activity_show_pdf_view)).getLoadedFile().getAbsolutePath());
        assertEquals(requests, hits.get());
    }

    @Test
    public void docLinkDownloadsAndShowsHtml() throws Exception {
        // A real .doc is built from the blank.doc resource with known text inserted, so the HTML
        // the viewer produces can be searched for that text.
        HWPFDocument doc = new HWPFDocument(getClass().getResourceAsStream("/blank.doc"));
        doc.getRange().insertBefore("Lazy shopkeeper terms");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.write(out);
        files.put("/files/terms.doc", out.toByteArray());
        Intent open = clickLink(url("/files/terms.doc"), ShowDocActivity.class);
        assertEquals("terms.doc", open.getStringExtra("name"));

        ShowDocActivity viewer = Robolectric.buildActivity(ShowDocActivity.class, open).setup().get();
        finishHttp();
        String page = shadowOf((WebView) viewer.findViewById(R.id.activity_show_doc_web)).getLastLoadedUrl();
        // The viewer must load a local file URL, and that file must hold the converted HTML.
        assertTrue(page.startsWith("file:///"));
        String html = new String(Files.readAllBytes(new File(page.substring("file:///".length())).toPath()), UTF_8);
        assertTrue(html, html.contains("Lazy shopkeeper terms"));
    }

    @Test
    public void viewersCloseOnNamesOutsideStorageAndToastFailedDownload() throws Exception {
        // A name containing "../" would point outside external storage. Both viewers must finish
        // at once without sending any request, so hits stays 0.
        Intent outside = new Intent().putExtra("url", url("/x.pdf")).putExtra("name", "../x.pdf");
        assertTrue(Robolectric.buildActivity(ShowPdfActivity.class, outside).setup().get().isFinishing());
        outside.putExtra("name", "../x.doc");
        assertTrue(Robolectric.buildActivity(ShowDocActivity.class, outside).setup().get().isFinishing());
        assertEquals(0, hits.get());

        // This path has no bytes in files, so the download fails. The viewer must stay open and
        // show the failure toast once finishHttp has run.
        Intent missing = new Intent().putExtra("url", url("/files/none.doc")).putExtra("name", "none.doc");
        assertFalse(Robolectric.buildActivity(ShowDocActivity.class, missing).setup().get().isFinishing());
        finishHttp();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}
