/*
 * Runs Jetifier once over a single file: it builds a processor from Jetifier's default mapping
 * config, then transforms the path given as the first argument into the path given as the second.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.Collections;

/**
 * Build step (run by pom.xml): Jetifier's reverse mode rewrites an AAR built on androidx (blankj utilcode) to the
 * support libraries the app is built on, so its activities use the same classes and resources as the app's.
 * Arguments: the AAR, the rewritten AAR.
 */
public class Dejetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                true, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        // Exactly two arguments are needed; with fewer, reading args throws
        // ArrayIndexOutOfBoundsException after the processor is built but before any file is
        // touched.
        processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
