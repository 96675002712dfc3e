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
    // The issue detail view of the board page (#ghx-detail-view, rendered from tpl-detail): a click
    // on an issue selects it and shows it, key t toggles it; its fields edit inline and save the
    // issue document.
    var shown = null;
    // The host's UI library as the page objects call it (one definition for every page of the host):
    // AJS.$(e).is(':animated') and AJS.$(document).mouseup().
    window.AJS = {$: function (e) {
        return {
            is: function () { return e.classList.contains('ghx-animated'); },
            mouseup: function () { e.dispatchEvent(new MouseEvent('mouseup', {bubbles: true})); }
        };
    }};
    var MONTHS = ['Jan', 'Feb', 'Mar', 'Apr', 'May', 'Jun', 'Jul', 'Aug', 'Sep', 'Oct', 'Nov', 'Dec'];

    function day(iso) {
        var d = iso && iso.slice(0, 10).split('-');
        return d ? +d[2] + '/' + MONTHS[d[1] - 1] + '/' + d[0].slice(2) : 'None';
    }

    function path(name) {
        return name.split('.').reduce(function (o, n) { return o && o[n]; }, shown.fields);
    }

    function options(el) {
        return (el.getAttribute('data-options') || '').split(';').filter(String).map(function (o) { return o.split('='); });
    }

    function label(el, v) {
        if (v == null || v === '' || (Array.isArray(v) && !v.length)) return 'None';
        if (Array.isArray(v)) return v.map(function (i) { return label(el, i); }).join(', ');
        if (typeof v === 'object') return v.displayName || v.name || v.body;
        var o = options(el).filter(function (o) { return o[0] === String(v); })[0];
        return el.getAttribute('data-kind') === 'date' ? day(v) : o ? o[1] || o[0] : String(v);
    }

    // The flag is kept by the host's flag resource, not in the issue document.
    var FLAG = '/rest/greenhopper/1.0/xboard/issue/flag/flag';

    function openDetail(key) {
        Promise.all([fetch('/rest/api/2/issue/' + key), fetch(FLAG + '?issueKey=' + key)].map(function (p) { return p.then(function (r) { return r.json(); }); }))
            .then(function (both) { shown = both[0]; shown.fields.flagged = both[1]; renderDetail(); });
    }

    function flag(on) {
        shown.fields.flagged = on;
        fetch(FLAG, {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify({issueKeys: [shown.key], flag: on})});
    }

    function save() {
        fetch('/rest/api/2/issue/' + shown.key, {method: 'PUT', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(shown)});
        renderDetail();
    }

    function renderDetail() {
        var view = document.getElementById('ghx-detail-view'), f = shown.fields;
        view.replaceChildren(document.getElementById('tpl-detail').content.cloneNode(true));
        view.querySelectorAll('[data-issuekey]').forEach(function (e) { e.setAttribute('data-issuekey', shown.key); });
        view.querySelectorAll('[data-field]').forEach(function (e) {
            var v = path(e.getAttribute('data-field')), out = e.querySelector('.v');
            if (!v && e.hasAttribute('data-placeholder')) out.innerHTML = '<em>' + e.getAttribute('data-placeholder') + '</em>';
            else out.textContent = label(e, v);
        });
        view.querySelector('.ghx-key').textContent = shown.key;
        view.querySelector('.ghx-project').textContent = f.project.name || f.project.key;
        view.querySelector('.ghx-parent-key').innerHTML = f.parent ? '<a href="/browse/' + f.parent.key + '">' + f.parent.key + '</a>' : '';
        view.querySelector('.ghx-flag').hidden = !f.flagged;
        view.querySelectorAll('[data-when]').forEach(function (e) {
            var when = e.getAttribute('data-when');
            e.parentNode.hidden = !f[when.replace('!', '')] !== (when[0] === '!');
        });
        list(view, '#issue_actions_container', (f.comment || {}).comments, function (c) {
            return '<div class="activity-comment" id="comment-' + c.id + '"><div class="action-body"></div><span class="aui-icon aui-iconfont-edit"></span><span class="aui-icon aui-iconfont-delete"></span></div>';
        }, function (e, c) { e.querySelector('.action-body').textContent = c.body; });
        list(view, '#file_attachments', f.attachment, function (a) {
            return '<li class="attachment-content" id="attachment-' + a.id + '" data-attachment-type="' + (/^image/.test(a.mimeType) ? 'image' : 'file')
                + '"><span class="attachment-title"></span> <span class="aui-icon aui-iconfont-delete"></span></li>';
        }, function (e, a) { e.querySelector('.attachment-title').textContent = a.filename; });
        list(view, '#linkingmodule dl', f.issuelinks, function (l) {
            return '<dd id="link-' + l.id + '"><span class="link-title"></span> <span class="delete-link"><a href="#">Delete</a></span></dd>';
        }, function (e, l) { var i = l.outwardIssue || l.inwardIssue; e.querySelector('.link-title').textContent = l.type.outward + ' ' + i.key + ' ' + i.fields.summary; });
        list(view, '#subtasks table', f.subtasks, function (t) {
            return '<tr class="js-subtask-issue" data-issue-key="' + t.key + '"><td>' + t.key + '</td><td class="ghx-summary"></td></tr>';
        }, function (e, t) { e.querySelector('.ghx-summary').textContent = t.fields.summary; });
        view.hidden = false;
        document.body.classList.add('ghx-detail-open');
    }

    function list(view, where, items, markup, fill) {
        var into = view.querySelector(where);
        (items || []).forEach(function (i) {
            into.insertAdjacentHTML('beforeend', markup(i));
            fill(into.lastElementChild, i);
        });
    }

    // Puts an inline edit form into the field; the input is named after the field's id.
    function edit(el) {
        var name = el.id.replace(/-val$/, ''), kind = el.getAttribute('data-kind'), v = path(el.getAttribute('data-field'));
        el.classList.replace('inactive', 'active');
        var input = kind === 'multi' ? '<div id="' + name + '-multi-select"><ul class="representation"></ul><textarea id="' + name + '-textarea"></textarea></div><div id="' + name + '-suggestions" class="ghx-suggestions" hidden></div>'
            : '<div id="js-' + name + '-ss-container"><' + (kind === 'textarea' ? 'textarea' : 'input type="text"') + ' class="text long-field" id="' + (el.getAttribute('data-input') || name) + '"></div>';
        el.insertAdjacentHTML('beforeend', '<form class="inline-edit-fields" id="' + name + '-form">' + input
            + '<span class="error" hidden></span><button class="aui-button submit">Save</button><button type="button" class="aui-button cancel">Cancel</button></form>');
        var field = el.querySelector('.long-field');
        if (field && !el.hasAttribute('data-options')) field.value = v == null ? '' : kind === 'date' ? day(v) : v;
        if (kind === 'multi') (v || []).forEach(function (i) { addItem(el, i.name); });
        (field || el.querySelector('textarea')).focus();
    }

    function addItem(el, text) {
        el.querySelector('.representation').insertAdjacentHTML('beforeend', '<li><span></span><em class="item-delete"></em></li>');
        el.querySelector('.representation li:last-child span').textContent = text;
    }

    function endEdit(el) {
        el.querySelector('form').remove();
        el.classList.replace('active', 'inactive');
    }

    var CHECKS = {
        required: [/\S/, 'You must specify a value for this field.'],
        number: [/^\s*(\d+(\.\d+)?)?\s*$/, 'The value must be a number.'],
        duration: [/^\s*(\d+[wdhm]\s*)*$/, 'The estimate is not a valid duration.'],
        date: [/^\s*((\d{1,2})\/(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)\/(\d\d))?\s*$/, 'You did not enter a valid date.']
    };

    function submitEdit(el) {
        var kind = el.getAttribute('data-kind'), name = el.getAttribute('data-field').split('.'), field = el.querySelector('.long-field'), v;
        var check = CHECKS[el.getAttribute('data-check')], error = el.querySelector('form .error');
        if (kind === 'multi') {
            v = Array.prototype.map.call(el.querySelectorAll('.representation li'), function (li) { return {name: li.textContent}; });
        } else if (el.hasAttribute('data-options') && field.value.trim()) {
            var o = options(el).filter(function (o) { return (o[1] || o[0]) === field.value.trim(); })[0];
            if (!o) check = [/^$/, 'Choose one of the suggestions.'];
            else v = kind === 'epic' ? o[0] : kind === 'sprint' ? [{id: +o[0], name: o[1]}] : {name: o[0], displayName: o[1] || o[0]};
        } else {
            v = field.value.trim() || null;
            var m = kind === 'date' && v && CHECKS.date[0].exec(v);
            if (m) v = '20' + m[4] + '-' + ('0' + (MONTHS.indexOf(m[3]) + 1)).slice(-2) + '-' + ('0' + m[2]).slice(-2);
            if (kind === 'number' && v) v = +v;
        }
        if (check && !check[0].test(field ? field.value : '')) {
            error.textContent = check[1];
            error.hidden = false;
            return;
        }
        var into = shown.fields;
        name.slice(0, -1).forEach(function (n) { into = into[n] = into[n] || {}; });
        into[name[name.length - 1]] = v;
        save();
    }

    // Suggestions of a select field (its data-options) in the page's one .ajs-layer, and of a
    // multi select in its own list.
    document.addEventListener('input', function (e) {
        var el = e.target.closest('[data-options]'), layer = document.getElementById('ghx-suggest');
        if (!el || !layer) return;
        var text = e.target.value.trim().toLowerCase(), multi = el.getAttribute('data-kind') === 'multi';
        var chosen = Array.prototype.map.call(el.querySelectorAll('.representation li'), function (li) { return li.textContent; });
        var found = options(el).map(function (o) { return o[1] || o[0]; }).filter(function (l) { return l.toLowerCase().indexOf(text) >= 0 && chosen.indexOf(l) < 0; });
        var into = multi ? el.querySelector('.ghx-suggestions') : layer;
        into.innerHTML = found.map(function (l, i) {
            return multi ? '<div class="aui-list-item' + (i ? '' : ' active') + '"></div>' : '<a class="aui-list-item-link" href="#"></a>';
        }).join('');
        found.forEach(function (l, i) { into.children[i].textContent = l; });
        into.hidden = !found.length;
        into.classList.toggle('active', found.length > 0);
        var r = e.target.getBoundingClientRect();
        if (!multi) layer.style.cssText = 'left:' + r.left + 'px;top:' + r.bottom + 'px';
        layer.input = e.target;
    });

    document.addEventListener('keydown', function (e) {
        var el = e.target.closest('.editable-field.active');
        if (!el) return;
        if (e.key === 'Escape') {
            endEdit(el);
        } else if (e.key === 'Enter' && e.target.tagName === 'TEXTAREA') {
            e.preventDefault();
            submitEdit(el);
        }
    });

    document.addEventListener('submit', function (e) {
        var el = e.target.closest('.editable-field');
        if (el) {
            e.preventDefault();
            submitEdit(el);
        }
        var dialog = e.target.closest('.jira-dialog');
        if (!dialog || !dialog.hidden || !shown) return;
        var f = shown.fields, id = dialog.getAttribute('data-id'), text = dialog.querySelector('textarea');
        var drop = function (items) { return items.filter(function (i) { return i.id !== id; }); };
        if (dialog.id === 'edit-comment') f.comment.comments.forEach(function (c) { if (c.id === id) c.body = text.value; });
        if (dialog.id === 'delete-comment-dialog') f.comment.comments = drop(f.comment.comments);
        if (dialog.id === 'delete-attachment-dialog') f.attachment = drop(f.attachment);
        if (dialog.id === 'delete-issue-link-dialog') f.issuelinks = drop(f.issuelinks);
        if (dialog.id === 'flag-and-add-comment-dialog') {
            flag(id === 'flag');
            comment(text.value);
        }
        save();
    });

    function comment(text) {
        var f = shown.fields;
        f.comment = f.comment || {comments: []};
        if (text.trim()) f.comment.comments.push({id: String(Date.now()), body: text});
    }

    function showDialog(id, target, text) {
        var dialog = document.getElementById(id), area = dialog.querySelector('textarea');
        dialog.setAttribute('data-id', target);
        if (area) area.value = text || '';
        dialog.hidden = false;
    }

    document.addEventListener('click', function (e) {
        var t = e.target, layer = document.getElementById('ghx-suggest'), f = shown && shown.fields;
        var issue = t.closest('.js-issue'), el = t.closest('.editable-field'), act = t.getAttribute('data-act');
        if (layer && t.closest('#ghx-suggest a')) {
            e.preventDefault();
            layer.input.value = t.textContent;
            layer.hidden = true;
            layer.classList.remove('active');
        } else if (t.closest('.ghx-suggestions .aui-list-item')) {
            var ms = t.closest('.editable-field');
            addItem(ms, t.textContent);
            ms.querySelector('textarea').value = '';
            t.parentNode.hidden = true;
        } else if (t.classList.contains('item-delete')) {
            t.parentNode.remove();
        } else if (issue && !e.shiftKey && !e.ctrlKey && !e.metaKey) {
            e.preventDefault();
            document.querySelectorAll('.js-issue.ghx-selected').forEach(function (i) { i.classList.remove('ghx-selected'); });
            issue.classList.add('ghx-selected');
            openDetail(issue.getAttribute('data-issue-key'));
        } else if (t.closest('.ghx-detail-nav-item a')) {
            e.preventDefault();
            var nav = document.getElementById('js-detail-nav-content');
            nav.classList.add('ghx-animated');
            nav.querySelector(t.closest('a').getAttribute('href')).scrollIntoView();
            setTimeout(function () { nav.classList.remove('ghx-animated'); }, 300);
        } else if (t.closest('.js-detailclose')) {
            e.preventDefault();
            closeDetail();
        } else if (el && el.classList.contains('inactive')) {
            edit(el);
        } else if (el && t.classList.contains('cancel')) {
            endEdit(el);
        } else if (act) {
            e.preventDefault();
            t.closest('.js-issueaction-container-cog').hidden = true;
            if (act === 'flag' || act === 'unflag') flag(act === 'flag');
            if (act === 'watch' || act === 'unwatch') f.watching = act === 'watch';
            if (act === 'unsprint') f.customfield_10000 = null;
            if (/comment$/.test(act)) showDialog('flag-and-add-comment-dialog', act.replace('comment', ''));
            else save();
        } else if (t.closest('#attachmentmodule_heading [id^=attachment-view-mode-]')) {
            e.preventDefault();
            document.getElementById('attachment-options').hidden = true;
            (document.getElementById('file_attachments') || document.getElementById('attachment_thumbnails')).id = t.id.slice(-4) === 'list' ? 'file_attachments' : 'attachment_thumbnails';
        } else if (t.id === 'footer-comment-button') {
            document.getElementById('issue-comment-add').hidden = false;
        } else if (t.id === 'issue-comment-add-submit') {
            e.preventDefault();
            comment(document.getElementById('comment').value);
            save();
            document.getElementById('issue-comment-add').hidden = true;
        } else if (t.classList.contains('aui-iconfont-edit') && t.closest('.activity-comment')) {
            showDialog('edit-comment', t.parentNode.id.slice(8), t.parentNode.querySelector('.action-body').textContent);
        } else if (t.classList.contains('aui-iconfont-delete') || t.closest('.delete-link')) {
            e.preventDefault();
            var item = t.closest('[id]');
            showDialog(item.id.split('-')[0] === 'comment' ? 'delete-comment-dialog' : item.id.split('-')[0] === 'link' ? 'delete-issue-link-dialog' : 'delete-attachment-dialog', item.id.split('-')[1]);
        }
    });

    function closeDetail() {
        document.getElementById('ghx-detail-view').hidden = true;
        document.body.classList.remove('ghx-detail-open');
    }

    document.addEventListener('keypress', function (e) {
        var selected = document.querySelector('.js-issue.ghx-selected'), view = document.getElementById('ghx-detail-view');
        if (e.key !== 't' || !view || /INPUT|TEXTAREA|SELECT/.test(e.target.tagName)) return;
        if (!view.hidden) closeDetail();
        else if (selected) openDetail(selected.getAttribute('data-issue-key'));
    });

    document.addEventListener('input', function (e) {
        if (e.target.id === 'comment') document.getElementById('issue-comment-add-submit').disabled = !e.target.value.trim();
    });
})();

// Dashboards and their gadgets, the classic boards, onboarding, the admin and plug-in manager pages.
(function () {
    var LICENCE = '/rest/plugins/applications/1.0/installed/jira-software/license';
    var dragged = null, over = null;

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
