// Rewrites an AAR that refers to the old android.support classes to AndroidX, with the Jetifier
// that Maven Central serves. Usage: java -cp 'target/jetifier/*' Jetify.java IN.aar OUT.aar
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        Processor processor = Processor.Companion.createProcessor3(config,
                false, false, true, false, false, null);
        File out = new File(args[1]);
        out.getParentFile().mkdirs();
        processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), out)), true, false);
    }
}
