// Stand-in of the host: not part of any outside library. Where a page path without a page of its own
// finds its page, for StandInHost.page() to call when neither the page nor its folder's _.html exists:
// the same page in the folder "_" that stands for any name of the path's last folder, so that
// /projects/KEY/summary is answered by pages/projects/_/summary.html for every project key.
package standin.host;

final class Pages20
{
    private Pages20()
    {
    }

    /** The page of the "_" folder for a path such as /projects/KEY/summary (pages/projects/_/summary.html). */
    static String anyFolderPage(String path)
    {
        int page = path.lastIndexOf('/');
        int folder = path.lastIndexOf('/', page - 1);
        return folder < 0 ? null : "pages" + path.substring(0, folder + 1) + "_" + path.substring(page) + ".html";
    }
}
