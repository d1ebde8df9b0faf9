/*
 * On a click, writes every timing record in LeakConstans.leakList into a text file in the app's
 * private files folder and shows the file's path in a toast. Each line holds the mark, position
 * id, duration and description, separated by tabs.
 */
package leakdata;

import android.view.View;
import android.widget.Toast;

import com.renvozo.business.ads.utils.AdLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Writes the timing records, one a line, to leak_records.txt in the app's files folder. */
public final class FileGenerateClickListener implements View.OnClickListener {
    public static final String FILE_NAME = "leak_records.txt";

    @Override
    public void onClick(View v) {
        StringBuilder sb = new StringBuilder();
        // leakList is copy-on-write, so this loop reads a snapshot even if records are added while
        // it runs.
        for (LeakRecord record : LeakConstans.leakList) {
            // The duration is endTime minus startTime; for example, a record from 1200 to 1450
            // prints "250ms".
            sb.append(record.mark).append('\t').append(record.adPositionId).append('\t')
                    .append(record.endTime - record.startTime).append("ms\t").append(record.description).append('\n');
        }
        File file = new File(v.getContext().getFilesDir(), FILE_NAME);
        // Each click overwrites the file. The stream is closed even if the write fails, and a
        // failure is only logged.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            Toast.makeText(v.getContext(), file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            AdLog.printStackTrace(e);
        }
    }
}
