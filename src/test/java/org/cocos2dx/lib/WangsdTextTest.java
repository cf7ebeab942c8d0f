/*
 * The emoji filter of the game's text field, on typed and set text.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WangsdTextTest {

    @Test
    public void refusesEmojiAndSymbolsAndKeepsPlainText() {
        WangsdText text = new WangsdText(RuntimeEnvironment.getApplication());
        text.setText("你好");
        text.append(" ok");
        assertEquals("你好 ok", text.getText().toString());
        // U+1F000, U+1F7FF and U+2600, U+27FF are refused: typing them adds nothing
        for (String refused : new String[] {"\ud83c\udc00", "a\ud83d\udfff", "\u2600", "\u27ff"}) {
            text.append(refused);
            assertEquals(refused, "你好 ok", text.getText().toString());
        }
        // just outside the ranges: U+1F800, U+25FF and U+2800 are kept
        text.append("\ud83e\udc00\u25ff\u2800");
        assertEquals("你好 ok\ud83e\udc00\u25ff\u2800", text.getText().toString());
        text.setText("hi \ud83d\ude00");
        assertEquals("", text.getText().toString());
    }
}
