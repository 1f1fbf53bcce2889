/*
 * Checks how quality levels are parsed from a JSON 'levels' array, how they sort, and how toString
 * picks a label. The asserts expect index 0 to act as the Auto level, whatever its label or
 * bitrate says.
 */
package com.e.a.l.quality;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QualityLevelTest {

    @Test
    public void levelsSortByBitrateWithAutoLast() throws Exception {
        List<QualityLevel> levels = QualityLevel.fromJsonList(new JSONObject("{'levels':["
                + "{'label':'Auto','bitrate':9}, {'label':'High','bitrate':3000000,'height':1080,'width':1920},"
                + "{'label':'Low','bitrate':500000}]}"));
        // Only indexes 1 and 2 are set; index 0 is left as created. After sorting, Low (500000)
        // comes before High (3000000), and the Auto entry, whose bitrate reads back as -1, is
        // last.
        levels.get(1).setIndex(1);
        levels.get(2).setIndex(2);
        Collections.sort(levels);
        assertEquals("Low", levels.get(0).toString());
        assertEquals("High", levels.get(1).toString());
        assertEquals(1080, levels.get(1).toJson().getInt("height"));
        assertEquals("Auto", levels.get(2).toJson().getString("label"));
        assertEquals(-1, levels.get(2).getBitrate());
    }

    @Test
    public void labelsFallBackToHeightThenBitrate() throws Exception {
        QualityLevel hd = QualityLevelFactory.create(1280, 720, 2000000);
        // Before setIndex the level is still at index 0 and labels itself Auto. At index 1 it
        // falls back to its height, and with no height it falls back to bitrate in kbps: 1500000 /
        // 1000 = 1500.
        assertEquals("Auto", hd.toString());
        hd.setIndex(1);
        assertEquals("720p", hd.toString());
        QualityLevel audioOnly = QualityLevelFactory.create(-1, -1, 1500000);
        audioOnly.setIndex(2);
        assertEquals("1500 kbps", audioOnly.toString());
        // A level with only a bitrate gives null, a list entry that is not an object makes the
        // whole list null, and a missing 'levels' key gives an empty list.
        assertNull(QualityLevel.fromJson(new JSONObject("{'bitrate':1}")));
        assertNull(QualityLevel.fromJsonList(new JSONObject("{'levels':[1]}")));
        assertTrue(QualityLevel.fromJsonList(new JSONObject("{}")).isEmpty());
    }
}
