// Stand-in for pdfium's native renderer (its .so files can't load under Robolectric): a Robolectric shadow of
// com.shockwave.pdfium.PdfiumCore's natives. The PDF bytes are parsed minimally in Java: the pages are the
// "/Type /Page" dictionaries (also inside Flate-compressed object streams), each sized by its /MediaBox (else the first
// /MediaBox of the file, else US Letter); metadata (/Title ...) comes from the /Info dictionary; a page renders blank (white).
package shadows.pdfium;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s*\\]");
    private static final Map<Long, Doc> docs = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong();

    @RealObject
    private PdfiumCore real;

    private static class Doc {
        String text;
        final List<float[]> pages = new ArrayList<>();
    }

    @Implementation
    protected PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // read, and left open: closing a ParcelFileDescriptor fails under Robolectric on Java 17 without --add-opens
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(fd.getFileDescriptor());
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        return real.newDocument(bytes.toByteArray(), password);
    }

    @Implementation
    protected long nativeOpenMemDocument(byte[] data, String password) throws IOException {
        String text = new String(data, LATIN1);
        if (!text.contains("%PDF")) throw new IOException("File not in PDF format or corrupted.");
        StringBuilder all = new StringBuilder(text);
        Matcher streams = Pattern.compile("<<((?:(?!>>).)*?/ObjStm(?:(?!>>).)*)>>\\s*stream\\r?\\n", Pattern.DOTALL).matcher(text);
        while (streams.find()) {
            // An object stream under any other filter is skipped, so pages inside it go uncounted;
            // real pdfium decodes those filters too.
            if (!streams.group(1).contains("/FlateDecode")) continue;
            Inflater inflater = new Inflater();
            inflater.setInput(data, streams.end(), data.length - streams.end());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            try {
                for (int n; !inflater.finished() && (n = inflater.inflate(buf)) > 0; ) out.write(buf, 0, n);
            } catch (DataFormatException ignored) {
            }
            all.append('\n').append(new String(out.toByteArray(), LATIN1));
        }
        Doc doc = new Doc();
        doc.text = all.toString();
        Matcher box = BOX.matcher(doc.text);
        float[] fallback = box.find() ? size(box) : new float[]{612, 792};
        Map<String, float[]> pages = new LinkedHashMap<>();
        // Pages are found by scanning, not by walking the page tree, so an unreferenced page
        // object still counts and order follows the file.
        Matcher page = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(doc.text);
        while (page.find()) {
            // keyed by object number, so a page rewritten by an incremental update counts once, in its last version
            String key = "@" + page.start();
            int obj = page.start() < text.length() ? text.lastIndexOf("obj", page.start()) : -1;
            Matcher num = Pattern.compile("(\\d+)\\s+(\\d+)\\s*$").matcher(text.substring(Math.max(0, obj - 24), Math.max(0, obj)));
            if (num.find()) key = num.group(1) + " " + num.group(2);
            Matcher own = BOX.matcher(dictAround(doc.text, page.start()));
            // A page without its own box doesn't inherit one from its parent /Pages node as it
            // would in real pdfium.
            pages.put(key, own.find() ? size(own) : fallback);
        }
        doc.pages.addAll(pages.values());
        if (doc.pages.isEmpty()) throw new IOException("File not in PDF format or corrupted.");
        long id = ids.incrementAndGet();
        docs.put(id, doc);
        return id;
    }

    @Implementation
    protected void nativeCloseDocument(long docPtr) {
        docs.remove(docPtr);
    }

    @Implementation
    protected int nativeGetPageCount(long docPtr) {
        return docs.get(docPtr).pages.size();
    }

    @Implementation
    protected long nativeLoadPage(long docPtr, int pageIndex) {
        // Nothing is loaded: the handle just packs the document id and page index, and rendering
        // ignores it.
        return docPtr << 20 | (pageIndex + 1);
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) {
        float[] s = docs.get(docPtr).pages.get(pageIndex);
        return new Size((int) (s[0] * dpi / 72), (int) (s[1] * dpi / 72));
    }

    @Implementation
    protected void nativeRenderPageBitmap(long pagePtr, Bitmap bitmap, int dpi, int startX, int startY,
                                          int drawSizeHor, int drawSizeVer, boolean renderAnnot) {
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        // Page content, dpi and annotations play no part here.
        new Canvas(bitmap).drawRect(startX, startY, startX + drawSizeHor, startY + drawSizeVer, white);
    }

    @Implementation
    protected long[] nativeGetPageLinks(long pagePtr) {
        // Real pdfium returns the page's link annotations; here there are none.
        return new long[0];
    }

    @Implementation
    protected String nativeGetDocumentMetaText(long docPtr, String tag) {
        String text = docs.get(docPtr).text, scope = null;
        Matcher info = Pattern.compile("/Info\\s+(\\d+)\\s+(\\d+)\\s+R").matcher(text);
        while (info.find()) {
            scope = text;
            Matcher obj = Pattern.compile("(?<!\\d)" + info.group(1) + "\\s+" + info.group(2) + "\\s+obj").matcher(text);
            while (obj.find()) {
                int end = text.indexOf("endobj", obj.end());
                scope = text.substring(obj.end(), end < 0 ? text.length() : end);
            }
        }
        Matcher value = Pattern.compile("/" + tag + "\\s*([(<])").matcher(scope == null ? "" : scope);
        return value.find() ? pdfString(scope, value.start(1)) : "";
    }

    private static float[] size(Matcher m) {
        return new float[]{Math.abs(Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1))),
                Math.abs(Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2)))};
    }

    /** The "<< ... >>" dictionary that holds position pos. */
    private static String dictAround(String s, int pos) {
        int start = pos, depth = 0;
        for (; start > 0; start--) {
            if (s.startsWith(">>", start - 1)) {
                depth++;
                start--;
            } else if (s.startsWith("<<", start - 1)) {
                start--;
                if (depth-- == 0) break;
            }
        }
        int end = start + 2;
        for (depth = 1; end < s.length() - 1 && depth > 0; end++) {
            if (s.startsWith("<<", end)) depth++;
            else if (s.startsWith(">>", end)) depth--;
            if (s.startsWith("<<", end) || s.startsWith(">>", end)) end++;
        }
        return s.substring(start, Math.min(end, s.length()));
    }

    /** The PDF string (literal or hex) starting at i; UTF-16BE when it has the byte order mark, else Latin-1. */
    private static String pdfString(String s, int i) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (s.charAt(i) == '<') {
            String hex = s.substring(i + 1, s.indexOf('>', i)).replaceAll("\\s", "") + "0";
            for (int k = 0; k + 1 < hex.length(); k += 2) b.write(Integer.parseInt(hex.substring(k, k + 2), 16));
        } else {
            for (int k = i + 1, depth = 0; k < s.length(); k++) {
                char c = s.charAt(k);
                if (c == '\\') {
                    char n = s.charAt(++k);
                    int j = k;
                    while (j < k + 3 && s.charAt(j) >= '0' && s.charAt(j) <= '7') j++;
                    if (j > k) {
                        b.write(Integer.parseInt(s.substring(k, j), 8));
                        k = j - 1;
                    } else if ("nrtbf".indexOf(n) >= 0) {
                        b.write("\n\r\t\b\f".charAt("nrtbf".indexOf(n)));
                    } else if (n != '\r' && n != '\n') {
                        b.write(n);
                    }
                    continue;
                }
                if (c == '(') depth++;
                if (c == ')' && depth-- == 0) break;
                b.write(c);
            }
        }
        byte[] d = b.toByteArray();
        boolean utf16 = d.length >= 2 && (d[0] & 0xFF) == 0xFE && (d[1] & 0xFF) == 0xFF;
        // Strings without the mark are read as Latin-1, while real pdfium uses PDFDocEncoding,
        // which differs in a few codes.
        return utf16 ? new String(d, 2, d.length - 2, Charset.forName("UTF-16BE")) : new String(d, LATIN1);
    }
}
