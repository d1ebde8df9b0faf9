(function () {
  if (window._adStat_) return;
  var stat = window._adStat_ = { ad: null, pageId: null, events: [] };
  window._adStatInit_ = function (ad, pageId) { stat.ad = ad; stat.pageId = pageId; };
  ['_adViewDidAppear_', '_adViewDidDisappear_', '_adCustomReport_'].forEach(function (name) {
    window.addEventListener(name, function () { stat.events.push({ name: name, time: Date.now() }); });
  });
})();
