package us.ixtaro.fastr;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Set;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.PolyglotException;
import org.graalvm.polyglot.Source;

public class SimpleTest {

    public static void main(String[] args) {
        String rHome = System.getenv("R_HOME");
        System.out.println("R_HOME: " + rHome);

        // Full access is granted, and this one context serves both the file mode and the shell.
        Context context = Context.newBuilder().allowAllAccess(true).build();
        Set<String> languages = context.getEngine().getLanguages().keySet();

        try {
            System.out.println("Current Languages available in GraalVM: " + languages);

            // "-p" is recognised only as the first argument; other arguments fall through to the
            // shell.
            if (args.length > 0 && args[0].equals("-p")) {
                if (args.length < 2) {
                    System.out.println("SimpleTest: missing file name");
                    return;
                }
                File file = new File(args[1]);
                String language = Source.findLanguage(file);
                System.out.println("language is " + language + " source is " + file);
                Source source = Source.newBuilder(language, file).build();
                context.eval(source);
                return;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
            PrintStream writer = System.out;

            writer.println("Shell for " + languages + ":");
            // The shell starts in whichever language the key set yields first; an empty set throws
            // here and lands in the outer catch.
            String language = languages.iterator().next();
            while (true) {
                try {
                    writer.print(language + "> ");
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // a line naming a language switches the shell to it
                    if (languages.contains(line)) {
                        language = line;
                        continue;
                    }
                    // Interactive sources let the language print each result itself, as a REPL
                    // would.
                    Source source = Source.newBuilder(language, line, "<shell>").interactive(true).buildLiteral();

                    context.eval(source);
                } catch (PolyglotException ex) {
                    // A guest-requested exit ends the shell; any other guest error is printed and
                    // the loop continues.
                    if (ex.isExit()) {
                        break;
                    }
                    ex.printStackTrace();
                }
            }
        } catch (Throwable tossed) {
            tossed.printStackTrace();
        } finally {
            try {
                context.close();
            } catch (PolyglotException ex) {
                // after a guest exit, close reports that exit again
                if (!ex.isExit()) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
