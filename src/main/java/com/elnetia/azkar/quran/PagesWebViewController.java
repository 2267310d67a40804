/*
 * Keeps three page views as a sliding window of previous, current and next pages. Paging forward
 * or back rotates the three references, so the view leaving one side is reused on the other.
 * setPageNum then renumbers the views around the new current page and resets their index tags.
 */
package com.elnetia.azkar.quran;

class PagesWebViewController {

	private QuranPageWebView currentPage, nextPage, prevPage;

	private QuranPageWebView tmp;// used to swap pages

	boolean isInitDone=false;
	public PagesWebViewController(QuranPageWebView pp, QuranPageWebView cp,
			QuranPageWebView np) {
		prevPage = pp;
		currentPage = cp;
		nextPage = np;
		setPageNum(cp.getPageNum());
	}

	private void resetPageIndexes() {
		prevPage.setPageIndex(PageIndexEnum.PREVIOUS);
		currentPage.setPageIndex(PageIndexEnum.CURRENT);
		nextPage.setPageIndex(PageIndexEnum.NEXT);
	}

	public QuranPageWebView getCurrPage() {
		return currentPage;
	}

	public QuranPageWebView getNextPage() {
		return nextPage;
	}

	public QuranPageWebView getPrevPage() {
		return prevPage;
	}
	/**
	 * indicate if init is complete
	 * */
	public boolean isInitDone() {
		return isInitDone;
	}

	public void pageBw() {
		tmp = nextPage;
		nextPage = currentPage; // N=C
		currentPage = prevPage; // C=P
		prevPage = tmp;// P=N

		setPageNum(currentPage.getPageNum());
	}

	public void pageFw() {
		tmp = prevPage;// used to swap p and n
		prevPage = currentPage; // P=C
		currentPage = nextPage; // C=N
		nextPage = tmp; // N=P
		setPageNum(currentPage.getPageNum());
	}

	public void setInitDone(boolean isInitDone) {
		this.isInitDone = isInitDone;
	}

	/**
	 * Numbers become pn-1, pn and pn+1 with no range check; for example, page 1 gives the previous
	 * view 0.
	 */
	public void setPageNum(int pn) {
		prevPage.setPageNum(pn - 1);
		currentPage.setPageNum(pn);
		nextPage.setPageNum(pn + 1);
		resetPageIndexes();
	}
}
