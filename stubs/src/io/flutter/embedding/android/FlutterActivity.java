// Stand-in for io.flutter.embedding.android.FlutterActivity (Flutter embedding, engine not rebuilt): an
// empty screen holding the cached engine named in its intent, or a new engine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * Holds a cached or new engine but draws nothing and runs no Dart, unlike the real
 * FlutterActivity, which shows Flutter UI.
 */
public class FlutterActivity extends Activity {
  private static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
  private FlutterEngine flutterEngine;

  public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
    return new CachedEngineIntentBuilder(cachedEngineId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String engineId = getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
    if (engineId != null) {
      flutterEngine = FlutterEngineCache.getInstance().get(engineId);
      if (flutterEngine == null) {
        throw new IllegalStateException("No cached FlutterEngine with id " + engineId);
      }
    } else {
      flutterEngine = new FlutterEngine(this);
    }
  }

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }

  public static class CachedEngineIntentBuilder {
    private final String cachedEngineId;

    CachedEngineIntentBuilder(String cachedEngineId) {
      this.cachedEngineId = cachedEngineId;
    }

    public Intent build(Context context) {
      return new Intent(context, FlutterActivity.class)
          .putExtra(EXTRA_CACHED_ENGINE_ID, cachedEngineId);
    }
  }
}
