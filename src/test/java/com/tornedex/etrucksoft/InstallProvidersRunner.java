/*
 * A JUnit runner that turns on Robolectric's installation of the manifest's ContentProviders for
 * every test.
 */
package com.tornedex.etrucksoft;

import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/** RobolectricTestRunner that also starts the manifest's ContentProviders before the Application, as a phone does. */
public class InstallProvidersRunner extends RobolectricTestRunner {
    public InstallProvidersRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrapped) throws Throwable {
        Object env = ((AndroidSandbox) sandbox).getTestEnvironment();
        env.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(env, true);
        super.beforeTest(sandbox, method, bootstrapped);
    }
}
