/*
 * Scans GameScreen's source for every TextTable field it names, then loads each of the six
 * language packs and checks by reflection that each of those fields, and the entries inside it, is
 * non-null. It also collects each pack's guest name to show the packs differ, then reloads French
 * to check its accented text and the record store name. TextTable's fields are read as statics, so
 * the test relies on each new TextTable replacing what the previous pack set.
 */
package Uno;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Each language pack fills, through TextTable, every text that a screen reads. */
public class PacksTest {

    @Test
    public void everyPackFillsEveryTextAScreenReads() throws Exception {
        String code = new String(Files.readAllBytes(new File("src/main/java/Uno/GameScreen.java").toPath()), "UTF-8");
        Set<String> read = new TreeSet<String>();
        // Captures the identifier after "TextTable.", so "TextTable.guestName" adds "guestName";
        // the TreeSet keeps each name once, in sorted order.
        for (Matcher m = Pattern.compile("TextTable\\.(\\w+)").matcher(code); m.find();) {
            read.add(m.group(1));
        }
        // Guards against a scan that matches little or nothing, which would let the pack loop pass
        // without checking anything.
        assertTrue(read.size() > 80);
        String[] packs = {"eng", "fre", "ita", "ger", "spa", "por"};
        Set<String> guests = new TreeSet<String>();
        GameUtil.GameLoopCanvas.operatorMenu = "More";   // as with an Operator-Menu attribute
        for (String pack : packs) {
            new TextTable("/bin/" + pack + ".bin");
            for (String name : read) {
                Object value = TextTable.class.getField(name).get(null);
                assertNotNull(pack + " " + name, value);
                if (value instanceof String[]) {
                    for (String text : (String[]) value) {
                        assertNotNull(pack + " " + name, text);
                    }
                } else if (value instanceof String[][]) {
                    for (String[] row : (String[][]) value) {
                        // Only the first column of each row is checked; the other columns may be
                        // null.
                        assertNotNull(pack + " " + name, row[0]);
                    }
                }
            }
            guests.add(TextTable.guestName);
        }
        // The TreeSet drops duplicates, so two packs with the same guest name would leave fewer
        // than six.
        assertEquals(6, guests.size());                  // each pack in its own language
        new TextTable("/bin/fre.bin");
        assertEquals("Invit\u00e9", TextTable.guestName);   // Latin-1 bytes, whatever the locale
        // The record store name stays the same after loading French, so stores written under one
        // language are found under another.
        assertEquals("SaveGame", TextTable.recordStoreName);
    }
}
