import java.lang.reflect.InvocationTargetException;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs a test class as the emulator runs the game: the headless device is set up once, and each
 * test runs on a copy of its class loaded with the game's classes through the emulator's MIDlet
 * class loader, which serves their resources. The loader's rewriting drops annotations, so the
 * tests are found on the class as Surefire loaded it; @Before and @After are not used.
 */
public final class EmulatorRunner extends BlockJUnit4ClassRunner {
  private static MIDletClassLoader loader;
  private final Class<?> midletClass;

  public EmulatorRunner(Class<?> testClass) throws Exception {
    super(testClass);
    this.midletClass = load(testClass.getName());
  }

  private static synchronized Class<?> load(String name) throws Exception {
    if (loader == null) {
      System.setProperty("java.awt.headless", "true");
      Headless.main(new String[0]);
      MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
      config.setDelegationType("delegating");
      config.addAppClassPath("target/classes");
      config.addAppClassPath("target/test-classes");
      loader = new MIDletClassLoader(EmulatorRunner.class.getClassLoader());
      loader.configure(config, false);
      // As the emulator does: its own classes that instrumented code calls come from its loader.
      String[] own = {"org.microemu.Injected", "org.microemu.app.util.MIDletThread", "org.microemu.app.util.MIDletTimer", "org.microemu.app.util.MIDletTimerTask"};
      for (int i = 0; i < own.length; i++) {
        loader.disableClassPreporcessing(own[i]);
      }
      MIDletClassLoader.instrumentMIDletClasses = true;
      MIDletResourceLoader.classLoader = loader;
    }
    return loader.loadClass(name);
  }

  protected Object createTest() throws Exception {
    return this.midletClass.getConstructor().newInstance();
  }

  protected Statement methodInvoker(final FrameworkMethod method, final Object test) {
    return new Statement() {
      public void evaluate() throws Throwable {
        try {
          EmulatorRunner.this.midletClass.getMethod(method.getName()).invoke(test);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
    };
  }
}
