/*
 * Loads a plugin framework from an APK on a background thread and forwards named calls to the
 * Invoker it produces. invoke2 calls through directly once an invoker exists; otherwise it queues
 * a callback through loadFramework. loadFramework skips starting a new load while one is flagged
 * as running, and when startLoad reports back it records timing through LoadReporter and notifies
 * the queued callbacks. startLoad runs ordered preparation steps, recording each as a LoadStep:
 * soft-link handling, directory setup, applying updates, a version check and APK path selection.
 * loadDex then builds a DexClassLoader and obtains the entry object reflectively.
 */
package cn.alletia.nga.shell.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.alletia.nga.shell.Invoker;
import cn.alletia.nga.shell.callback.ResultCallback;
import cn.alletia.nga.shell.log.Logger;
import cn.alletia.nga.shell.plugin.directory.PluginDirectories;
import cn.alletia.nga.shell.plugin.load.LoadCallback;
import cn.alletia.nga.shell.plugin.load.LoadReporter;
import cn.alletia.nga.shell.plugin.load.LoadResult;
import cn.alletia.nga.shell.plugin.load.LoadStep;
import cn.alletia.nga.shell.plugin.update.ApplyUpdater;
import cn.alletia.nga.shell.util.PluginFileUtil;
import cn.alletia.nga.shell.natives.SoftLinkHelper;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class PluginLoader {

    /**
     * Set by startLoad to the selected APK path and passed as the second argument of every
     * forwarded call.
     */
    private String pluginPath;//插件路径

    public static PluginLoader getInstance() {
        return PluginLoaderHolder.getInstance();
    }

    private PluginLoader() {

    }

    /**
     * Set when a load starts and cleared once startLoad reports back; callers arriving in between
     * only queue their callback.
     */
    private volatile boolean loading = false;
    private Invoker invoker;
    private final List<ResultCallback<Invoker>> pendingCallbacks = new CopyOnWriteArrayList<>();

    /**
     * While no invoker exists this returns null at once. On success the call is replayed on the
     * loader thread and its return value is discarded; on failure the call is only logged.
     */
    public Object invoke2(final String name, final Context context, final Object... args) {
        if (invoker == null) {
            loadFramework(context, new ResultCallback<Invoker>() {
                @Override
                public void onSuccess(Invoker obj) {
                    invokeInternal(name, context, args);
                }

                @Override
                public void onFailure(int code, String msg) {
                    Logger.error("init framework failure, code:%s, msg:%s", code, msg);
                }
            });
            return null;
        } else {
            return invokeInternal(name, context, args);
        }
    }

    private Object invokeInternal(String methodName, Context context, Object[] args) {
        if (invoker != null) {
            int plugLen = 0;
            if (args != null) {
                plugLen = args.length;
            }
            // With 3 args the array has 5 slots: context, pluginPath, then the args at indexes 2
            // to 4. Null args give just the first two.
            Object[] wrapArgs = new Object[plugLen + 2];

            wrapArgs[0] = context;
            wrapArgs[1] = pluginPath;
            if (args != null) {
                System.arraycopy(args, 0, wrapArgs, 2, plugLen);
            }

            return invoker.invoke(methodName, wrapArgs);
        } else {
            Logger.info("init ads framework fail, plugin is null");
            return null;
        }
    }

    /**
     * Runs on the loader thread, so callbacks execute there and not on the thread that called
     * invoke2.
     */
    private void dispatchSuccess(Invoker obj) {
        for (ResultCallback<Invoker> callback : pendingCallbacks) {
            if (callback != null) {
                callback.onSuccess(obj);
            }
        }
        pendingCallbacks.clear();
    }

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so removing each callback during the loop
     * does not throw ConcurrentModificationException.
     */
    private void dispatchFailure(int code, String msg) {
        for (ResultCallback<Invoker> callback : pendingCallbacks) {
            if (callback != null) {
                callback.onFailure(code, msg);
                pendingCallbacks.remove(callback);
            }
        }
        pendingCallbacks.clear();
    }

    private void loadFramework(final Context context, ResultCallback<Invoker> callback) {
        // The callback is queued before the loading check, so a caller arriving during a load is
        // answered by that load's result.
        pendingCallbacks.add(callback);
        if (loading) {
            return;
        }
        loading = true;
        // Each load gets a new single-thread executor.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();
                LoadReporter.reportStart();
                startLoad(context, new LoadCallback<LoadResult<Invoker>>() {
                    @Override
                    public void onLoaded(LoadResult<Invoker> result) {
                        // The invoker is stored before loading is cleared. A failed load leaves
                        // invoker null, so the next invoke2 starts a fresh load.
                        invoker = result.getValue();
                        loading = false;
                        if (invoker != null) {
                            LoadReporter.reportSuccess(startTime, result.getStartTime(), result.getCost());
                            dispatchSuccess(invoker);
                        } else {
                            int code = result.getCode();
                            String message = result.getMessage();
                            LoadReporter.reportFailure(startTime, result.getStartTime(), result.getCost());
                            dispatchFailure(code, message);
                        }
                    }
                });
            }
        });
    }

    private void startLoad(Context context, LoadCallback<LoadResult<Invoker>> callback) {
        // The value starts null; if soft-link handling fails, this empty result is returned and
        // onLoaded treats it as failure.
        LoadResult<Invoker> result = new LoadResult<>(null);
        long startTime = System.currentTimeMillis();
        result.setStartTime(startTime);

        //处理软链接
        LoadResult<Boolean> softLinkResult = SoftLinkHelper.getInstance().handleSoftLink(context);
        result.addChild(softLinkResult);
        if (softLinkResult.getValue()) {
            LoadResult<Invoker> invokerResult = new LoadResult<Invoker>(null);
            try {
                PluginDirectories dirs = new PluginDirectories(context);
                dirs.createSoftLink();
                result.addStep(LoadStep.CREATE_SOFT_LINK_SUCCESS);
                dirs.cleanUnverifiedDirs();
                result.addStep(LoadStep.CLEAN_UNVERIFIED_DIR_SUCCESS);
                //应用更新（判断是否有更新，有更新则apply更新）
                ApplyUpdater applyUpdater = new ApplyUpdater(dirs.getPluginDir());
                // The update is applied before the version check and path selection, so both read
                // the updated files.
                if (applyUpdater.needsUpdate(context)) {
                    result.addStep(LoadStep.APPLY_UPDATE_START);
                    applyUpdater.apply(PluginFileUtil.getUpdatePath(context, dirs.getPluginDir(), applyUpdater
                            .getUpdateName()));
                }

                //检查版本号，如果旧版本号大于新版本号，重置插件
                String oldVersion = PluginFileUtil.getInstalledPath(context, dirs.getVersionDir());
                // A true result resets the plugin directories before the loader APK path is
                // chosen.
                if (checkVersion(dirs, oldVersion)) {
                    result.addStep(LoadStep.CHECK_VERSION_FAILURE);
                    dirs.resetPlugin();
                    result.addStep(LoadStep.RESET_PLUGIN_SUCCESS);
                } else {
                    result.addStep(LoadStep.CHECK_VERSION_SUCCESS);
                }

                //查找可用的框架路径
                String latestVersion = dirs.getLoaderApkPath();
                // A missing path is only recorded as a step; loading still goes on to loadDex with
                // that path.
                if (TextUtils.isEmpty(latestVersion) || !new File(latestVersion).exists()) {
                    result.addStep(LoadStep.SELECT_LOADER_APK_PATH_FAILURE);
                } else {
                    result.addStep(LoadStep.SELECT_LOADER_APK_PATH_SUCCESS);
                }

                pluginPath = latestVersion;
                //加载dex并创建插件入口
                invokerResult = loadDex(dirs.getPluginDir(), latestVersion);
            } catch (Throwable e) {
                // Code 100 marks a failure thrown during preparation. The finally block still
                // runs, so the callback gets exactly one onLoaded call on both paths.
                result.setThrowable(e);
                result.setFailure(100, "occur exception when init framework");
            } finally {
                if (callback != null) {
                    // The top-level value mirrors loadDex's value, and loadFramework decides
                    // between success and failure on this value alone.
                    result.setValue(invokerResult.getValue());
                    result.addChild(invokerResult);
                    callback.onLoaded(result);
                }
            }
        } else {
            if (callback != null) {
                callback.onLoaded(result);
            }
        }
    }

    /**
     * 检查版本。
     * <p/>
     * 处于兼容原因，对于特殊情况，需要添加特殊tag
     */
    private boolean checkVersion(PluginDirectories dirs, String oldVersion) {
        String versionTag = dirs.getVersionName();
        // Looks up the version name in the base directory under the current tag and falls back to
        // the legacy tag when that gives nothing.
        String versionName = PluginFileUtil.getVersionName(dirs.getBaseDir(), versionTag);
        if (TextUtils.isEmpty(versionName)) {
            //兼容版本
            versionTag = dirs.getLegacyVersionName();
            versionName = PluginFileUtil.getVersionName(dirs.getBaseDir(), versionTag);
        }
        if (PluginFileUtil.compareVersion(oldVersion, versionName) > 0) {
            return true;
        }
        return false;
    }

    /**
     * 执行插件逻辑
     *
     * @param dir  插件目录
     * @param path apk路径
     */
    @SuppressWarnings("unchecked")
    private LoadResult<Invoker> loadDex(String dir, String path) {
        long startTime = System.currentTimeMillis();
        String suffix = File.separator;
        // Optimized dex output goes into an odex folder inside the plugin directory, created if
        // absent.
        String odexfile = dir + suffix + "odex";
        File odexdir = new File(odexfile);
        if (!odexdir.exists()) {
            odexdir.mkdirs();
        }
        // The parent is this class's own loader, so types shared with the host, such as Invoker,
        // resolve to the host's classes and the cast below can succeed.
        DexClassLoader dexClassLoader = new DexClassLoader(path, odexfile + suffix, null, PluginLoader.class
                .getClassLoader());
        try {
            LoadResult<Invoker> result = new LoadResult<Invoker>(null);
            result.setStartTime(startTime);
            result.addStep(LoadStep.CREATE_CLASSLOADER_SUCCESS);
            // The class name and method name are Base64-decoded at runtime. The method is called
            // statically with no arguments, and its return value is cast to Invoker.
            Class<?> clz = dexClassLoader.loadClass(new String(Base64.decode(
                    "Y24uc2lyaXVzLmFkcHNkay5sb2FkZXIudjIuUGx1Z2luRW50cnk=".getBytes(), Base64.DEFAULT)));
            result.setValue((Invoker) clz.getMethod(new String(Base64.decode("Z2V0SW5zdGFuY2U=".getBytes(),
                    Base64.DEFAULT))).invoke(null));
            result.addStep(LoadStep.CREATE_PLUGIN_ENTRY_SUCCESS);
            return result;
        } catch (Throwable e) {
            LoadResult<Invoker> result = new LoadResult<Invoker>(null);
            result.setStartTime(startTime);
            result.addStep(LoadStep.CREATE_PLUGIN_ENTRY_FAILURE);
            result.setFailure(202, "instantiate plugin entry fail");

            // An exception thrown inside the entry method arrives wrapped in
            // InvocationTargetException; it is unwrapped so the recorded throwable is the real
            // cause.
            if (e instanceof InvocationTargetException && e.getCause() != null) {
                result.setThrowable(e.getCause());
            } else {
                result.setThrowable(e);
            }
            return result;
        }
    }

    /**
     * Holder class that creates the single PluginLoader on first use.
     */
    public static class PluginLoaderHolder {
        private static final PluginLoader INSTANCE = new PluginLoader();

        private PluginLoaderHolder() {

        }

        public static PluginLoader getInstance() {
            return INSTANCE;
        }
    }
}
