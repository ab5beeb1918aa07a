/*
 * Stand-in for the jQuery balloon plug-in (jquery.balloon.js), which no package registry serves:
 * the members the viewer's diagnostics call. $(el).balloon(options) attaches a tooltip balloon
 * to the element (shown on hover when options.showOnHover, else at once); $(el).showBalloon()
 * and $(el).hideBalloon() show and hide it. Options read: contents (HTML), position ("top",
 * "bottom", "left", "right" or two of them), tipSize (px between element and balloon), classname,
 * css (inline style object), showOnHover, minLifetime (ms shown after the pointer leaves) and
 * closeButton.
 */
(function ($) {
  function place(balloon, el, options) {
    var box = el.getBoundingClientRect(), gap = options.tipSize || 10, pos = options.position || "top";
    var left = box.left + (box.width - balloon.outerWidth()) / 2, top = box.top - balloon.outerHeight() - gap;
    if (pos.indexOf("bottom") >= 0) top = box.bottom + gap;
    if (pos.indexOf("left") >= 0) left = box.left - balloon.outerWidth() - gap;
    if (pos.indexOf("right") >= 0) left = box.right + gap;
    balloon.css({ left: left + window.pageXOffset, top: top + window.pageYOffset });
  }

  $.fn.balloon = function (options) {
    options = $.extend({ showOnHover: true, minLifetime: 200 }, options);
    return this.each(function () {
      var el = $(this).hideBalloon();
      el.data("balloon", options);
      if (options.showOnHover) {
        el.on("mouseenter.balloon", function () { el.showBalloon(); });
        el.on("mouseleave.balloon", function () { setTimeout(function () { el.hideBalloon(true); }, options.minLifetime); });
      } else {
        el.showBalloon();
      }
    });
  };

  $.fn.showBalloon = function () {
    return this.each(function () {
      var el = $(this), options = el.data("balloon");
      if (!options || el.data("balloonElement")) return;
      var balloon = $("<div>").addClass(options.classname || "balloon").css(options.css || {})
        .css({ position: "absolute", zIndex: 100000 }).html(options.contents).appendTo(document.body);
      if (options.closeButton) {
        $("<span>\u00d7</span>").css({ cursor: "pointer", "float": "right" }).prependTo(balloon)
          .on("click", function () { el.hideBalloon(); });
      }
      place(balloon, this, options);
      el.data("balloonElement", balloon);
    });
  };

  $.fn.hideBalloon = function (keepHandlers) {
    return this.each(function () {
      var el = $(this), balloon = el.data("balloonElement");
      if (balloon) balloon.remove();
      el.removeData("balloonElement");
      if (keepHandlers !== true) el.off(".balloon");
    });
  };
})(jQuery);
