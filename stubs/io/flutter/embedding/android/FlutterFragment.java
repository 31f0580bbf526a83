// Stand-in for the Flutter fragment (on the support library Fragment): shows an empty FlutterView.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FlutterFragment extends Fragment {

    protected static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    protected static final String ARG_FLUTTERVIEW_RENDER_MODE = "flutterview_render_mode";

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Flutter's FlutterFragment attaches its view to the engine cached under its id; this one
        // never reads its arguments, so nothing renders.
        return new FlutterView(getContext());
    }

    public static class CachedEngineFragmentBuilder {

        private final String engineId;
        private FlutterView.RenderMode renderMode = FlutterView.RenderMode.surface;

        CachedEngineFragmentBuilder(String engineId) {
            this.engineId = engineId;
        }

        public CachedEngineFragmentBuilder renderMode(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public FlutterFragment build() {
            Bundle args = new Bundle();
            args.putString(ARG_CACHED_ENGINE_ID, engineId);
            args.putString(ARG_FLUTTERVIEW_RENDER_MODE, renderMode.name());
            FlutterFragment fragment = new FlutterFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
