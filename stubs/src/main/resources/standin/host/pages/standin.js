// Stand-in of the host: the one small script of its plain pages. It does only what the page objects
// wait for: board mode keys 1/2/3, menus and dialogs opening on click, dialogs closing on submit,
// and an error shown for an empty field.
(function () {
    var params = new URLSearchParams(location.search);
    var board = params.get('rapidView') || '1';

    // Renders a board mode from its template, as the host re-renders the board on a mode switch.
    function mode(name) {
        var main = document.getElementById('ghx-content-main');
        var toggle = document.getElementById(name + '-toggle');
        if (!main || (toggle && toggle.disabled)) return;
        main.replaceChildren(document.getElementById('tpl-' + name).content.cloneNode(true));
        main.querySelectorAll('[data-rendered]').forEach(function (e) { e.setAttribute('data-rendered', Date.now()); });
        document.querySelectorAll('[data-mode]').forEach(function (e) {
            var on = e.getAttribute('data-mode') === name;
            e.classList.toggle('active', on);
            if (e.parentNode.tagName === 'LI') e.parentNode.classList.toggle('aui-nav-selected', on);
        });
        if (name === 'work') params.delete('view'); else params.set('view', name === 'plan' ? 'planning' : 'reporting');
        history.replaceState(null, '', '?' + params);
    }

    document.addEventListener('DOMContentLoaded', function () {
        document.querySelectorAll('a[data-board-href]').forEach(function (a) { a.href = a.getAttribute('data-board-href') + board; });
        var rabid = document.getElementById('ghx-rabid');
        if (!rabid) return;
        fetch('/rest/greenhopper/1.0/rapidview/' + board).then(function (r) { return r.ok ? r.json() : null; }).then(function (view) {
            if (view) {
                document.getElementById('ghx-board-name').textContent = view.name;
                document.getElementById('plan-toggle').disabled = !view.sprintSupportEnabled;
                var v = params.get('view');
                mode(v === 'reporting' ? 'report' : v === 'planning' && view.sprintSupportEnabled ? 'plan' : 'work');
            } else {
                document.getElementById('ghx-errors').textContent = 'The requested board cannot be viewed because it either does not exist or you do not have permission to view it.';
            }
            rabid.hidden = false;
        });
    });

    document.addEventListener('keypress', function (e) {
        var name = {'1': 'plan', '2': 'work', '3': 'report'}[e.key];
        if (name && !/INPUT|TEXTAREA|SELECT/.test(e.target.tagName)) mode(name);
    });

    document.addEventListener('click', function (e) {
        var t = e.target.closest('[data-mode],[data-opens],[data-closes]');
        if (!t) return;
        e.preventDefault();
        if (t.hasAttribute('data-mode')) mode(t.getAttribute('data-mode'));
        var opens = document.getElementById(t.getAttribute('data-opens'));
        if (opens) opens.hidden = !opens.hidden;
        if (t.hasAttribute('data-closes')) t.closest('.jira-dialog').hidden = true;
    });

    // A dialog's form closes the dialog, unless a field marked data-required is empty: then the
    // field's .error shows the attribute's message.
    document.addEventListener('submit', function (e) {
        var dialog = e.target.closest('.jira-dialog');
        if (!dialog) return;
        e.preventDefault();
        var empty = 0;
        e.target.querySelectorAll('[data-required]').forEach(function (field) {
            var error = field.parentNode.querySelector('.error');
            error.hidden = field.value.trim() !== '';
            error.textContent = field.getAttribute('data-required');
            if (!error.hidden) empty++;
        });
        if (!empty) dialog.hidden = true;
    });
})();

// Dashboards and their gadgets, the classic boards, onboarding, the admin and plug-in manager pages.
(function () {
    var LICENCE = '/rest/plugins/applications/1.0/installed/jira-software/license';
    var dragged = null, over = null;

    // The host's UI library as the drag actions call it: AJS.$(document).mouseup().
    window.AJS = window.AJS || {$: function (el) { return {mouseup: function () { el.dispatchEvent(new MouseEvent('mouseup', {bubbles: true})); }}; }};

    // The classic boards' javascript: links. A change shows #opt_wait until the board is redrawn.
    var GH = window.GH = {
        reload: function (change) {
            document.getElementById('opt_wait').hidden = false;
            document.querySelectorAll('.aui-dropdown').forEach(function (d) { d.hidden = true; });
            setTimeout(function () { change(); document.getElementById('opt_wait').hidden = true; }, 200);
        },
        group: function (i) {
            var label = document.querySelectorAll('#gh-bc-views .aui-dropdown a')[i].textContent;
            GH.reload(function () {
                document.querySelector('#gh-bc-views a > span').textContent = label;
                history.replaceState(null, '', '?type=' + label.replace(' ', '').toLowerCase());
            });
        },
        legend: function () { GH.reload(function () { var l = document.getElementById('gh-legend'); l.hidden = !l.hidden; }); },
        open: function (selector) {
            document.querySelectorAll('.aui-dropdown').forEach(function (d) { d.hidden = true; });
            document.querySelector(selector).hidden = false;
        },
        select: function (key) { document.getElementById('card-' + key).classList.toggle('gh-selected'); }
    };

    document.addEventListener('DOMContentLoaded', function () {
        var page = new URLSearchParams(location.search).get('selectPageId') || '1';
        document.querySelectorAll('.gadget[data-page]').forEach(function (g) { if (g.getAttribute('data-page') !== page) g.remove(); });
        var licensed = document.querySelectorAll('.upm-license-status,.unlicensed-panel');
        if (licensed.length) fetch(LICENCE).then(function (r) { return r.json(); }).then(function (l) {
            licensed.forEach(function (e) {
                if (e.classList.contains('unlicensed-panel')) e.hidden = l.valid; else e.textContent = l.valid ? 'Valid' : 'Unlicensed';
            });
            var upm = document.getElementById('upm-container');
            if (upm) upm.hidden = false;
            if (upm && location.hash.indexOf('#manage') === 0) document.getElementById('upm-panel-manage').hidden = false;
        });
    });

    document.addEventListener('click', function (e) {
        var t = e.target;
        if (t.closest('.gadget-menu .configure')) {
            // A gadget's config form comes from its template, in the page or in the gadget's frame.
            e.preventDefault();
            var chrome = t.closest('.gadget'), frame = chrome.querySelector('iframe');
            var root = frame ? frame.contentDocument.body : chrome, template = root.querySelector('template.gadget-config');
            var form = template.content.firstElementChild.cloneNode(true), box = form.querySelector('[type=checkbox]');
            var names = root.querySelectorAll('.gg-name,.ag-name-board');
            t.closest('.gadget-menu').hidden = true;
            box.checked = !names[0].hidden;
            form.querySelector('.save,.submit').onclick = function (ev) {
                ev.preventDefault();
                form.remove();
                names.forEach(function (n) { n.hidden = !box.checked; });
            };
            template.after(form);
        } else if (t.closest('.dialog-page-menu .item-button')) {
            var items = Array.from(document.querySelectorAll('.dialog-page-menu .item-button'));
            document.querySelectorAll('.dialog-panel-body').forEach(function (p, i) { p.hidden = items[i] !== t.closest('.item-button'); });
        } else if (t.id === 'savePref') {
            // Issues per page must be a number above 0; otherwise the field's error pops up.
            var max = document.getElementById('maxVBIssues').value.trim(), popup = document.getElementById('gh-field-error-popup');
            popup.hidden = /^[1-9][0-9]*$/.test(max);
            popup.textContent = 'Issues per page must be a number above 0.';
            if (!popup.hidden) return;
            t.closest('.jira-dialog').hidden = true;
            GH.reload(function () { document.querySelectorAll('#gh-issues .gh-card').forEach(function (c, i) { c.hidden = i >= +max; }); });
        } else if (t.id === 'gh-create-close') {
            t.closest('.jira-dialog').hidden = true;
            GH.reload(function () {});
        } else if (t.closest('#onboarding .aui-button-primary')) {
            t.closest('section').hidden = true;
        } else if (t.closest('.upm-license-submit')) {
            var details = t.closest('.upm-details');
            fetch(LICENCE, {method: 'POST', headers: {'Content-Type': 'application/vnd.atl.plugins+json'},
                body: JSON.stringify({licenseKey: details.querySelector('.upm-license-key').value})}).then(function (r) {
                return r.json().then(function (answer) {
                    var message = document.createElement('div');
                    message.className = 'upm-license-message aui-message ' + (r.ok ? 'aui-message-success' : 'aui-message-error');
                    message.textContent = r.ok ? 'License successfully updated' : answer.errorMessages.join(' ');
                    details.appendChild(message);
                });
            });
        }
    });

    // Classic board keys: c opens the new card dialog. In the assignee field, Enter takes the first suggestion.
    document.addEventListener('keypress', function (e) {
        var dialog = document.getElementById('gh-dialog-new');
        if (dialog && e.key === 'c' && !/INPUT|TEXTAREA|SELECT/.test(e.target.tagName)) dialog.hidden = false;
    });
    document.addEventListener('input', function (e) {
        if (e.target.id !== 'newField_assignee_text') return;
        var typed = e.target.value.toLowerCase(), list = document.querySelector('#gh-body .suggestions'), shown = 0;
        list.querySelectorAll('li').forEach(function (li) {
            li.hidden = !typed || (li.textContent + ' ' + li.getAttribute('data-user')).toLowerCase().indexOf(typed) < 0;
            if (!li.hidden) shown++;
        });
        list.hidden = !shown;
    });
    document.addEventListener('keydown', function (e) {
        var first = document.querySelector('#gh-body .suggestions:not([hidden]) li:not([hidden])');
        if (e.target.id !== 'newField_assignee_text' || e.key !== 'Enter' || !first) return;
        e.target.value = first.textContent;
        document.getElementById('newField_assignee').value = first.getAttribute('data-user');
        first.parentNode.hidden = true;
    });

    // Cards are dragged with the mouse (no text selection) onto a .gh-drop target, marked while a card is over it.
    document.addEventListener('contextmenu', function (e) {
        var card = e.target.closest('.gh-card'), menu = document.getElementById('gh-card-menu');
        if (!card || !menu) return;
        e.preventDefault();
        menu.setAttribute('data-issue-key', card.getAttribute('data-issue-key'));
        menu.style.left = e.pageX + 'px';
        menu.style.top = e.pageY + 'px';
        menu.hidden = false;
    });
    document.addEventListener('mousedown', function (e) {
        dragged = e.target.closest('.gh-card');
        if (dragged) e.preventDefault();
    });
    document.addEventListener('mousemove', function (e) {
        var target = dragged && e.target.closest('.gh-drop');
        if (over && over !== target) over.classList.remove('gh-drop-hover');
        over = target;
        if (over) over.classList.add('gh-drop-hover');
    });
    document.addEventListener('mouseup', function () {
        if (dragged && over) {
            over.querySelector('.gh-drop-cards').appendChild(dragged);
            over.classList.remove('gh-drop-hover');
        }
        dragged = over = null;
    });
})();
