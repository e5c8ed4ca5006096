/*
 * Tests SimpleTest.main end to end by feeding it standard input and arguments, then checking what
 * it printed. The run helper redirects System.in, out and err to in-memory buffers and restores
 * them afterwards, so each test sees only its own output.
 */
package us.ixtaro.fastr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class SimpleTestTest {

    /** Runs main with the given standard input and returns what it printed to out and err. */
    private static String run(String input, String... args) {
        // The originals are saved so the finally block can restore them even if main throws;
        // otherwise later tests would keep writing into this buffer.
        PrintStream out = System.out, err = System.err;
        InputStream in = System.in;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(captured, true);
        System.setOut(capture);
        // Out and err share one buffer, so error messages appear interleaved in the order they
        // were printed.
        System.setErr(capture);
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        try {
            SimpleTest.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
            System.setIn(in);
        }
        return captured.toString();
    }

    @Test
    public void runsAFileInTheLanguageFoundFromItsName() throws Exception {
        Path file = Files.createTempFile("simple", ".js");
        Files.writeString(file, "console.log('sum=' + [3, 4, 5].reduce((a, b) => a + b));\n");
        String output = run("", "-p", file.toString());
        assertTrue(output, output.contains("language is js source is " + file));
        // 3 + 4 + 5 reduces to 12.
        assertTrue(output, output.contains("sum=12"));
    }

    @Test
    public void shellEvaluatesLinesSwitchesLanguageAndGoesOnAfterAnError() {
        // The lines are evaluated in order: 6 * 7 gives 42, js switches language, 1 +* 2 fails to
        // parse, and 'a' + 'bbb' gives abbb.
        String output = run("6 * 7\njs\n1 +* 2\n'a' + 'b'.repeat(3)\n");
        assertTrue(output, output.contains("js> 42"));
        // Having no ReferenceError shows that the line js was taken as a language switch, not
        // evaluated as an identifier.
        assertFalse(output, output.contains("ReferenceError"));
        assertTrue(output, output.contains("SyntaxError"));
        assertTrue(output, output.contains("js> abbb"));
    }

    @Test
    public void fileModeWithoutAFileNameSaysSo() {
        assertTrue(run("", "-p").contains("SimpleTest: missing file name"));
    }
}
