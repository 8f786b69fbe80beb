// Stand-in for AndroidVimeoExtractor's OnVimeoExtractionListener (not served by any registry):
// the answer of VimeoExtractor.fetchVideoWithIdentifier.
package vimeoextractor;

public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
