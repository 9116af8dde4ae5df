/*
 * Checks the ResponseMessage adapter that SdkMoshi's Moshi instance gives: how numeric status
 * codes map to Status values, the default for a missing error, that unknown fields are ignored,
 * that status is required, and that the nested Parser reads message type 10 from an already parsed
 * map.
 */
package co.brimevio.plus.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;

import org.junit.Test;

import java.util.Collections;

import co.brimevio.plus.utils.SdkMoshi;

public class ResponseMessageTest {

    private final JsonAdapter<ResponseMessage> adapter = SdkMoshi.getMoshi().adapter(ResponseMessage.class);

    @Test
    public void readsAndWritesAResponseMessage() throws Exception {
        // Code 1 reads as FAIL, and the unknown "other" field is skipped rather than rejected.
        ResponseMessage failed = adapter.fromJson("{\"status\":1,\"error\":\"no such user\",\"other\":[1]}");
        assertEquals(ResponseMessage.Status.FAIL, failed.getStatus());
        assertEquals("no such user", failed.getError());
        ResponseMessage ok = adapter.fromJson("{\"status\":0}");
        assertEquals(ResponseMessage.Status.SUCCESS, ok.getStatus());
        // An absent error reads back as the empty string, not null.
        assertEquals("", ok.getError());
        // An unmapped code such as 7 falls back to NONE, and NONE is written out as -1.
        assertEquals(ResponseMessage.Status.NONE, adapter.fromJson("{\"status\":7}").getStatus());
        assertEquals("{\"status\":-1,\"error\":\"x\"}",
                adapter.toJson(new ResponseMessage(ResponseMessage.Status.NONE, "x")));
    }

    @Test
    public void itsParserReadsMessagesOfType10() {
        ResponseMessage.Parser parser = new ResponseMessage.Parser();
        assertEquals(10, parser.getMessageType());
        // The map stands for a decoded parcel, where JSON numbers arrive as doubles, so the status
        // is 0.0 rather than 0.
        ResponseMessage read = parser.parse(SdkMoshi.getMoshi(), Collections.singletonMap("status", 0.0));
        assertEquals(ResponseMessage.Status.SUCCESS, read.getStatus());
    }

    @Test
    public void aMissingOrNullStatusIsRefused() throws Exception {
        // A status that is absent or JSON null is refused with JsonDataException instead of
        // falling back to NONE.
        for (String json : new String[] {"{\"error\":\"x\"}", "{\"status\":null}"}) {
            try {
                adapter.fromJson(json);
                fail("accepted " + json);
            } catch (JsonDataException expected) {
            }
        }
    }
}
